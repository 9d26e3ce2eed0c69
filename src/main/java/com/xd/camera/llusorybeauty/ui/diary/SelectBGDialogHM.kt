/*
 * A dialog that lists three fixed diary backgrounds through showChoices with an inline adapter;
 * choosing one passes its ImageHMBean to the listener's select, and with no listener nothing
 * happens.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

class SelectBGDialogHM(context: Context) : Dialog(context) {
    interface OnSelectClickListence {
        fun select(bean: ImageHMBean)
    }

    private var listener: OnSelectClickListence? = null

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is rebuilt on each onCreate in this order, and that order fixes the number in
        // each label.
        val backgrounds = listOf(ImageHMBean(R.mipmap.icon_bg_1), ImageHMBean(R.mipmap.icon_bg_2), ImageHMBean(R.mipmap.icon_bg_3))
        // The weather item layout is reused: its name text carries the label and its image carries
        // the background.
        val adapter = object : BaseQuickAdapter<ImageHMBean, BaseViewHolder>(R.layout.item_weather) {
            override fun convert(holder: BaseViewHolder, item: ImageHMBean) {
                // getItemPosition counts from 0, so icon_bg_2 at position 1 is labeled 背景2.
                holder.setText(R.id.tv_name, "背景${getItemPosition(item) + 1}")
                holder.setImageResource(R.id.iv_weather, item.iconId)
            }
        }
        showChoices("选择背景", adapter, backgrounds) { listener?.select(it) }
    }
}
