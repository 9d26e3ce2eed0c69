/*
 * Handles a click event: if camera permission is granted, it runs the activity's toggleCamera
 * through loadInter; otherwise it asks the activity to check and request permission.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest

import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.util.HMRxUtils

import androidx.core.content.PermissionChecker

class HMHomeCameraActivityInitV5(private val activity: HMHomeCameraActivity) : HMRxUtils.OnEvent {


    override fun onEventClick() {


        // Without the grant, toggleCamera is not called on this click, and
        // checkAndRequestPermission1 receives 0 and true.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            loadInter(activity) {
                activity.toggleCamera()
            }
        } else {
            activity.checkAndRequestPermission1(0, true)
        }
    }
}
