/*
 * Binds each watermark mark to a qt_item_mark row: the name goes into tv_mark_name and isSelect
 * sets the row's selected state. A changed isSelect shows only once the adapter rebinds that row.
 */
package com.xd.camera.llusorybeauty.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode

/** The watermark marks by name; the selected one is marked. */
class HMMarkAdapter(context: Context) : BaseQuickAdapter<HMMarkMode, BaseViewHolder>(R.layout.qt_item_mark) {
    override fun convert(holder: BaseViewHolder, item: HMMarkMode) {
        holder.setText(R.id.tv_mark_name, item.name)
        holder.itemView.isSelected = item.isSelect
    }
}
