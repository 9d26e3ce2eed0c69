/*
 * A dialog that, when created, passes showChoice the leave-without-saving question, the labels 取消
 * and 离开, and two actions: the first does nothing, the second calls the listener's out.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/** Asks before leaving a diary that is not saved. */
class DiaryOutDialogHM(context: Context) : Dialog(context) {
    interface OnSelectClickListence {
        fun out()
    }

    /**
     * Null until set; while it is null, the second action does nothing.
     */
    private var listener: OnSelectClickListence? = null

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showChoice("日记还未保存，确定离开吗？", "取消", "离开", {}) { listener?.out() }
    }
}
