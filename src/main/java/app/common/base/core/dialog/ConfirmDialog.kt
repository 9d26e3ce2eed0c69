// The app's ConfirmDialog: the platform's
// alert with a title, a message, 确定 (runs the callback) and 取消.
package app.common.base.core.dialog

import android.app.Activity
import android.app.AlertDialog

class ConfirmDialog(activity: Activity, title: String, message: String, cancelable: Boolean) {
    interface DeleteCallback {
        fun deleteSelectedFiles()
    }

    private var callback: DeleteCallback? = null
    private val dialog = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
        .setPositiveButton("确定") { _, _ -> callback?.deleteSelectedFiles() }
        .setNegativeButton("取消", null).create()

    fun setOnConfirm(callback: DeleteCallback) {
        this.callback = callback
    }

    fun show() = dialog.show()
    fun setMessage(message: String) = dialog.setMessage(message)
    fun setTitle(title: String) = dialog.setTitle(title)
}
