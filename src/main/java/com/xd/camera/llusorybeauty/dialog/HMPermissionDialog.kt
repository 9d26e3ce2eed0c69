/*
 * Shows a full-screen, half-transparent notice that explains one permission, chosen by code: "0"
 * gives the device text and "1" gives the storage text. Each instance can appear only until it is
 * first dismissed. dismiss records a flag for the current code, and show checks that flag, so
 * later show calls on the same instance do nothing. Any other code never shows at all. While the
 * notice is up, the back key finishes the owner activity.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.xd.camera.llusorybeauty.R

class HMPermissionDialog : Dialog {
    /**
     * Only "0" and "1" are handled; any other value leaves the layout's texts untouched and makes
     * show a no-op.
     */
    var code: String? = "0"
    private fun initView() {
        when (code) {
            "0" -> {
                findViewById<TextView>(R.id.tv_permission_name).setText(
                    "设备权限"
                )
                findViewById<TextView>(R.id.tv_permission_content)
                    .setText("用于识别设备，进行设备安全保障等功能")
            }
            "1" -> {
                findViewById<TextView>(R.id.tv_permission_name).setText(
                    "存储权限"
                )
                findViewById<TextView>(R.id.tv_permission_content)
                    .setText("用于缓存图片，存储相关必要信息")
            }
        }
    }

    /**
     * Per-code flags meaning the dialog has already been dismissed; nothing resets them, so they
     * block show for the rest of this instance's life.
     */
    private var isDismiss = false
    private var isDismiss1 = false
    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code);
        when (code) {
            "0" -> {
                isDismiss = true
            }
            "1" -> {
                isDismiss1 = true
            }
        }
        super.dismiss()
    }

    constructor (context: Context, code: String?) : super(context) {
        this.code = code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.duod_splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // initView also runs after each super.show, which only sets the same two texts again.
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Dialog不响应返回键
            //关闭模块的Activity
            ownerActivity?.finish()
        }
        // Returning true for every key consumes it, so the default back handling never just
        // dismisses the dialog.
        return true
    }

    override fun show() {
        Log.e(
            "Permissdialog",
            "show:" + System.currentTimeMillis() + " code = " + code
        );
        when (code) {
            "0" -> {
                if (!isDismiss) {
                    super.show()
                    initView()
                }
            }
            "1" -> {
                if (!isDismiss1) {
                    super.show()
                    initView()
                }
            }
        }

    }
}
