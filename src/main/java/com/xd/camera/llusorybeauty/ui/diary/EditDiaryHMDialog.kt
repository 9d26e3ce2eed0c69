/*
 * A dialog that passes showChoice the prompt, the labels 编辑 and 删除, and two actions that forward
 * to the listener's onEdit and onDelete; with no listener set, both actions do nothing.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/** Offers to edit or delete an opened diary. */
class EditDiaryHMDialog(context: Context) : Dialog(context) {
    interface OnSelectClickListener {
        fun onEdit()
        fun onDelete()
    }

    private var listener: OnSelectClickListener? = null

    fun setOnSelectClickListener(listener: OnSelectClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showChoice("编辑或删除这篇日记", "编辑", "删除", { listener?.onEdit() }) { listener?.onDelete() }
    }
}
