/*
 * Shows qt_dialog_puzzle on a transparent window and picks its title and cancel text from mode: 0
 * gives the save texts, any other value the leave texts. Without a listener, both buttons only
 * close the dialog.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView

import com.xd.camera.llusorybeauty.R

/**
 * The stitching screen's prompt. Mode 0 asks whether to save the picture; mode 1, on leaving,
 * whether to save it or leave without saving. Either button closes the dialog first.
 */
class HMPuzzleDialogHM(context: Context, private val mode: Int) : Dialog(context) {
    interface OnClickListener {
        fun onClickAgree()
        fun onClickCancel()
    }

    private var listener: OnClickListener? = null

    fun setOnSureListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qt_dialog_puzzle)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // mode 0 gives puzzle_save_title; 1, or any other value, gives puzzle_leave_title.
        findViewById<TextView>(R.id.dialog_puzzle_title).setText(
            if (mode == 0) R.string.puzzle_save_title else R.string.puzzle_leave_title
        )
        val cancel = findViewById<TextView>(R.id.dialog_puzzle_cancel)
        // In leave mode the cancel button means leaving without saving, so onClickCancel stands
        // for leaving there.
        cancel.setText(if (mode == 0) R.string.puzzle_cancel else R.string.puzzle_leave)
        cancel.setOnClickListener {
            dismiss()
            listener?.onClickCancel()
        }
        // The agree button keeps its layout text in both modes; only the title and the cancel text
        // change.
        findViewById<TextView>(R.id.dialog_puzzle_agree).setOnClickListener {
            dismiss()
            listener?.onClickAgree()
        }
    }
}
