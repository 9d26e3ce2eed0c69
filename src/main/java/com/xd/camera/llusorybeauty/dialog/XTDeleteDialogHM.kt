/*
 * A confirmation dialog whose message and button texts depend on the variant. Confirming closes
 * it, then passes the choice to the listener set through setSurekListen.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context

/** Deregistration: variant 0 asks, variant 1 confirms a second time. */
class XTDeleteDialogHM(context: Context, variant: Int) : HMConfirmDialog(
    context, "注销账号",
    if (variant == 0) "注销后将撤销您对用户协议和隐私政策的同意，并清除本机保存的数据。是否继续？"
    else "注销后无法恢复，确定注销吗？",
    if (variant == 0) "继续" else "确定注销", "取消"
) {
    interface OnClickListen {
        fun onClickAgree()
    }

    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    /**
     * With no listener set, confirming only closes the dialog.
     */
    override fun onSure() {
        dismiss()
        listen?.onClickAgree()
    }
}
