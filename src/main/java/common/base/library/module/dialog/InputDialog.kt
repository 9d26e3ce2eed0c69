// The app's InputDialog: the platform's
// alert with a text field; 确定 hands a non-blank text to the listener.
package common.base.library.module.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText

class InputDialog(activity: Activity, title: String, hint: String) {
    interface CompareUtil {
        fun onConfirm(str: String)
    }

    /**
     * This stays null until setOnConfirm is called; confirming before then just closes the dialog.
     */
    private var listener: CompareUtil? = null
    private val input = EditText(activity).apply { id = android.R.id.edit; this.hint = hint; isSingleLine = true }
    /**
     * The text is trimmed first; a blank entry closes the dialog without calling the listener.
     */
    private val dialog = AlertDialog.Builder(activity).setTitle(title).setView(input)
        .setPositiveButton("确定") { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let { listener?.onConfirm(it) } }
        .setNegativeButton("取消", null).create()

    fun setOnConfirm(listener: CompareUtil) {
        this.listener = listener
    }

    fun show() = dialog.show()

    /**
     * Changes the same dialog and field, so one instance can be reused with new texts, whether or
     * not it is showing.
     */
    fun setInfo(title: String, hint: String, text: String) {
        dialog.setTitle(title)
        input.hint = hint
        input.setText(text)
    }
}
