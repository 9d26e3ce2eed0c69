/*
 * Reacts to a RedWineResponse. A result with hasdetail 1 opens HMPhotoResultActivity for result
 * with request code 777. Any other result shows a tip dialog whose confirm finishes the activity,
 * and a missing result shows a toast.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.xd.camera.llusorybeauty.bean.RedWineResponse
import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM
import com.xd.camera.llusorybeauty.util.HMToastUtils

class RedWineResponseObserver internal constructor(internal val activity: HMPhotoPreviewActivity) :
    Observer<RedWineResponse> {
    override fun onChanged(t: RedWineResponse?) {
        if (t?.result != null) {
            if (t.result?.hasdetail == 1) {
                activity.startActivityForResult(
                    Intent(activity, HMPhotoResultActivity::class.java)
                        .putExtra("typeResult", 0)
                        .putExtra("redWineResult", t.result), 777
                )
            } else {
                // The tip dialog is created once and kept on the activity; its confirm listener is
                // set again on each response.
                if (activity.DuoDIKnowTipDialogXT == null) {
                    activity.DuoDIKnowTipDialogXT =
                        XTIKnowTipDialogHM(activity)
                }

                activity.DuoDIKnowTipDialogXT!!.setConfirmListen(
                    RedWineResponseConfirmListener(this@RedWineResponseObserver)
                )
                activity.DuoDIKnowTipDialogXT!!.show()
            }
        } else {
            HMToastUtils.showShort("无识别结果")
        }
        // The progress dialog is dismissed on every path, the toast case included.
        activity.dialogGX?.dismiss()
    }
}
