/*
 * On each error value, shows the failed-recognition tip with a confirm listener built from this
 * observer. It then dismisses the preview's progress dialog, if one was made.
 */
package com.xd.camera.llusorybeauty.ui.camera

import androidx.lifecycle.Observer
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM

/** A failed recognition call (its message): the tip says so, and confirming it closes the preview. */
class ErrorResponseObserver(val activity: HMPhotoPreviewActivity) : Observer<String> {
    override fun onChanged(t: String?) {
        val tip = XTIKnowTipDialogHM(activity, activity.getString(R.string.recognition_failed))
        tip.setConfirmListen(ErrorResponseConfirmListener(this))
        tip.show()
        activity.dialogGX?.dismiss()
    }
}
