package com.xd.camera.llusorybeauty.ui.camera

import android.util.Log

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import java.io.File

class TakePictureCallback(val activity: HMCameraNewActivity, val file: File) :
    ImageCapture.OnImageSavedCallback {
    /**
     * Failure is only logged; the activity is not notified.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // CameraX calls this on the executor given to takePicture, so the follow-up work is posted
        // to the UI thread.
        activity.runOnUiThread(
            OnImageSavedRunnable(this)
        )
    }
}
