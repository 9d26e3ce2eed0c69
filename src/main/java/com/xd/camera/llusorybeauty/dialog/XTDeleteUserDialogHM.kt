/*
 * A confirmation dialog with fixed texts. Confirming dismisses it, then calls onClickSure on the
 * listener from setSureListen, if one was set.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context

/** Deleting the user's data: revokes the agreement and clears what is stored. */
class XTDeleteUserDialogHM(context: Context) : HMConfirmDialog(
    context, "删除用户数据", "将撤销协议并清除本机保存的数据，确定删除吗？", "确定删除", "取消"
) {
    interface OnClickListen {
        fun onClickSure()
    }

    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onSure() {
        dismiss()
        listen?.onClickSure()
    }
}
