/*
 * Click handler that changes the capture aspect ratio, or asks for camera permission if it has not
 * been granted. Inside the loadInter callback it compares the current cameraSize height with
 * heights worked out from the screen width. This picks the next size in the cycle 3:4, then 1:1,
 * then 9:16, then full, then back to 3:4. It then updates the ratio label and restarts the camera
 * view.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.util.Size
import android.widget.TextView

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.util.HMRxUtils

import androidx.core.content.PermissionChecker

class HMHomeCameraActivityInitV4(private val activity: HMHomeCameraActivity) :
    HMRxUtils.OnEvent {
    override fun onEventClick() {
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            loadInter(activity) {
                // Each height is truncated to Int in the same way as when it was set, so a size
                // chosen here matches exactly on the next click.
                if (activity.cameraSize.height == (activity.ratio4To3 * activity.getScreenWidth()).toInt()) {
                    activity.cameraSize =
                        Size(activity.getScreenWidth(), activity.getScreenWidth())
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text =
                        "1:1"

                } else if (activity.cameraSize.height == activity.getScreenWidth()) {
                    // With width 1080, height becomes (ratio16To9 * 1080) truncated to Int.
                    activity.cameraSize = Size(
                        activity.getScreenWidth(),
                        (activity.ratio16To9 * activity.getScreenWidth()).toInt()
                    )
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text =
                        "9:16"

                } else if (activity.cameraSize.height == (activity.ratio16To9 * activity.getScreenWidth()).toInt()) {
                    activity.cameraSize =
                        Size(activity.getScreenWidth(), activity.getScreenHeight())
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text =
                        "full"

                } else {
                    // Any height that matches none of the branches above, including the
                    // full-screen one, falls back to 3:4.
                    activity.cameraSize = Size(
                        activity.getScreenWidth(),
                        (activity.ratio4To3 * activity.getScreenWidth()).toInt()
                    )
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text =
                        "3:4"

                }
                activity.startCamera()
                activity.initCameraView()
            }

        } else {
            // Without camera permission, cameraSize is left unchanged.
            activity.checkAndRequestPermission1(0, true)
        }
    }

}
