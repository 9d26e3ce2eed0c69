/*
 * An indeterminate progress dialog hosted in a DialogFragment. show stores the message resource
 * and cancelability, then shows the dialog under the tag progress_dialog.
 */
package com.xd.camera.llusorybeauty.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A progress dialog with a message, shown by BaseHMActivity.showProgressDialog. */
class HMProgressDialogFragment : DialogFragment() {
    /**
     * 0 means no message. The field is not saved, so after recreation the dialog comes back
     * without its message.
     */
    private var messageRes = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ProgressDialog(requireContext()).apply {
            isIndeterminate = true
            if (messageRes != 0) setMessage(getString(messageRes))
        }

    fun show(fragmentManager: FragmentManager, messageRes: Int, cancelable: Boolean) {
        this.messageRes = messageRes
        isCancelable = cancelable
        show(fragmentManager, "progress_dialog")
    }

    companion object {
        fun newInstance() = HMProgressDialogFragment()
    }
}
