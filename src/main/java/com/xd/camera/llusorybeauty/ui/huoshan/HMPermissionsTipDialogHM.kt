/*
 * A permission explanation dialog: init picks a title and text by type and wires two buttons, and
 * the sure button runs the listener after closing the dialog.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

import android.content.Context
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.BaseDialogHM

/**
 * Tells why a permission is needed: [type] 1 camera, 2 storage, 3 location. Its button calls the
 * listener (to ask again or open the settings); the other one closes it.
 */
class HMPermissionsTipDialogHM(context: Context, private val type: Int) : BaseDialogHM(context) {
    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.qt_dialog_permissions_tip

    override fun init() {
        // Any type other than 1 or 2, such as 0 or 4, gets the location text.
        val (title, content) = when (type) {
            1 -> "相机权限" to "用于拍照，请允许使用相机"
            2 -> "存储权限" to "用于保存和读取图片，请允许使用存储"
            else -> "位置权限" to "用于在水印中显示所在位置，请允许获取位置"
        }
        findViewById<TextView>(R.id.tv_permission_title).text = title
        findViewById<TextView>(R.id.tv_permission_content).text = content
        findViewById<TextView>(R.id.tv_permission_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_permission_sure).setOnClickListener {
            // The dialog closes first, so a listener that opens settings or asks again does so
            // with the dialog already gone.
            dismiss()
            listener?.sure()
        }
    }
}
