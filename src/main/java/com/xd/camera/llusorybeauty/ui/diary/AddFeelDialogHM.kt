/*
 * A dialog offering four moods in a grid. Picking one passes its FeelHMBean to the listener and
 * closes the dialog.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.xd.camera.llusorybeauty.R

class AddFeelDialogHM(context: Context) : Dialog(context) {
    interface OnSelectClickListence {
        fun select(bean: FeelHMBean)
    }

    private var listener: OnSelectClickListence? = null

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val feels = listOf(
            FeelHMBean("开心", R.mipmap.icon_feel_1), FeelHMBean("平静", R.mipmap.icon_feel_2),
            FeelHMBean("难过", R.mipmap.icon_feel_3), FeelHMBean("生气", R.mipmap.icon_feel_4)
        )
        // The content is built in onCreate, so the choices appear on the first show. With no
        // listener set, a pick only closes the dialog.
        showChoices("选择心情", DiaryFeelHMAdapter(), feels) { listener?.select(it) }
    }
}
