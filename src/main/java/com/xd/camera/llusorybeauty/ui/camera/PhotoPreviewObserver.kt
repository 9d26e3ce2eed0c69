/*
 * Observer for BusinessLicenseResponse values on HMPhotoPreviewActivity. A response carrying
 * words_result opens HMPhotoResultActivity for a result. Any other response shows a tip dialog. In
 * both cases the activity's dialogGX is dismissed afterwards.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent

import com.xd.camera.llusorybeauty.bean.BusinessLicenseResponse
import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM

import androidx.lifecycle.Observer

class PhotoPreviewObserver<T>(val activity: HMPhotoPreviewActivity) :
    Observer<BusinessLicenseResponse> {
    override fun onChanged(it: BusinessLicenseResponse?) {
        // A null response and a response whose words_result is null both fall through to the else
        // branch.
        if (it?.words_result != null) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    HMPhotoResultActivity::class.java
                ).putExtra("typeResult", 1)
                    .putExtra("businessLicenseResult", it?.words_result), 777
            )
        } else {
            // The dialog is created once and kept on the activity, so later empty responses reuse
            // it and only swap in a fresh confirm listener.
            if (activity.DuoDIKnowTipDialogXT == null) {
                activity. DuoDIKnowTipDialogXT = XTIKnowTipDialogHM(activity)
            }
            activity. DuoDIKnowTipDialogXT!!.setConfirmListen(PhotoPreviewConfirmListener(this))
            activity. DuoDIKnowTipDialogXT!!.show()
        }
        activity.dialogGX?.dismiss()
    }
}
