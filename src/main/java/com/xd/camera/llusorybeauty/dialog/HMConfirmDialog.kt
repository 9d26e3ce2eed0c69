/*
 * Shows duod_dialog_confirm with the given title, text and labels. The confirm button calls
 * onSure, which only closes the dialog unless a subclass overrides it; the cancel button always
 * closes it, and a null cancelText hides that button.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.camera.llusorybeauty.R

/** A title, a text and two buttons; the settings screen's dialogs are built on it. */
open class HMConfirmDialog(
    context: Context,
    private val title: String,
    private val text: String,
    private val sureText: String,
    private val cancelText: String?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.duod_dialog_confirm)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_content).text = text
        findViewById<TextView>(R.id.tv_sure).text = sureText
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onSure() }
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        if (cancelText == null) cancel.visibility = View.GONE else cancel.text = cancelText
        cancel.setOnClickListener { dismiss() }
    }

    /**
     * Subclasses replace this to act on confirm and then choose whether to close.
     */
    open fun onSure() = dismiss()
}
