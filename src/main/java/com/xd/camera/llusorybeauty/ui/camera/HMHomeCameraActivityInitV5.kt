package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest

import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.util.HMRxUtils

import com.permission.check.PermissionChecker

class HMHomeCameraActivityInitV5(private val activity: HMHomeCameraActivity) : HMRxUtils.OnEvent {


    override fun onEventClick() {

        val checker = PermissionChecker(activity)

        // toggleCamera only runs with camera permission already granted; without it this tap just
        // requests permission.
        if (checker.hasPermission(Manifest.permission.CAMERA)) {
            loadInter(activity) {
                activity.toggleCamera()
            }
        } else {
            activity.checkAndRequestPermission1(0, true)
        }
    }
}
