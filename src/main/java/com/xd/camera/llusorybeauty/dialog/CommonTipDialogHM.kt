/*
 * Builds on HMConfirmDialog with a fixed confirm label and a cancel label only when showCancel is
 * true; otherwise the cancel button is hidden.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context
import android.widget.TextView
import com.xd.camera.llusorybeauty.R

/** A tip with a confirm button, and a cancel button unless [showCancel] is false. */
class CommonTipDialogHM(context: Context, title: String, text: String, showCancel: Boolean) :
    HMConfirmDialog(context, title, text, "确定", if (showCancel) "取消" else null) {

    /**
     * The three-argument form keeps the cancel button.
     */
    constructor(context: Context, title: String, text: String) : this(context, title, text, true)

    interface OnClickListen {
        fun onClickConfrim()
    }

    private var listen: OnClickListen? = null

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    // Both change the shown dialog, so a reused dialog can be given other words.
    fun setTitle(title: String) {
        // onCreate writes the constructor's title and text, so these setters matter only once the
        // dialog has its view.
        findViewById<TextView>(R.id.tv_dialog_title)?.text = title
    }

    fun setType(text: String) {
        findViewById<TextView>(R.id.tv_dialog_content)?.text = text
    }

    /**
     * Closes before calling the listener; if none is set, confirming only closes the dialog.
     */
    override fun onSure() {
        dismiss()
        listen?.onClickConfrim()
    }
}
