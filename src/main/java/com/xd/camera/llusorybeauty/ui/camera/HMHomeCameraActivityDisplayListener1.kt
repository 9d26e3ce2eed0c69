/*
 * Keeps the camera's capture rotation in step with the screen: when the activity's display
 * changes, the preview view's display rotation is passed to imageCapture.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.hardware.display.DisplayManager
import android.util.Log

import androidx.camera.view.PreviewView

import com.xd.camera.llusorybeauty.R

class HMHomeCameraActivityDisplayListener1(private val activity: HMHomeCameraActivity) :
    DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}
    override fun onDisplayRemoved(displayId: Int) {}
    override fun onDisplayChanged(displayId: Int) {
        // The change is ignored if the layout has no preview view, or if it concerns another
        // display.
        activity.findViewById<PreviewView?>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == activity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                // Skipped while imageCapture is null.
                activity.imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
}
