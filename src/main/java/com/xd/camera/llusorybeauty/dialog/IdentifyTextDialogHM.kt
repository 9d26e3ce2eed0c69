/*
 * Shows duod_dialog_identify_text as a full-width sheet at the bottom of the screen and maps each
 * action view to a position code. A tap closes the sheet and then hands the code to the listener;
 * tv_cancel only closes it.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.xd.camera.llusorybeauty.R

/** The preview's action sheet: 返回 (0), 保存 (1), 上一张 (3), 下一张 (4); a choice closes it. */
class IdentifyTextDialogHM(context: Context) : Dialog(context) {
    private var listener: OnSelectActionListener? = null

    interface OnSelectActionListener {
        fun sure(position: Int)
    }

    fun setOnSelectActionListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.duod_dialog_identify_text)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The codes skip 2, so a listener switching on position sees only 0, 1, 3 and 4.
        val actions = mapOf(R.id.tv_back to 0, R.id.tv_save to 1, R.id.tv_left to 3, R.id.tv_right to 4)
        for ((id, position) in actions) {
            findViewById<View>(id).setOnClickListener {
                dismiss()
                listener?.sure(position)
            }
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
