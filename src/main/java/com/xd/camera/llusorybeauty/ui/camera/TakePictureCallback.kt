package com.xd.camera.llusorybeauty.ui.camera

import android.net.Uri
import android.util.Log

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import java.io.File

class TakePictureCallback(val activity: HMHomeCameraActivity, val file: File) :
    ImageCapture.OnImageSavedCallback {
    /**
     * Failure is only logged; the activity is not notified.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // A file output has no savedUri, so the target file's Uri is used, as OnImageSavedRunnable loads it.
        activity.savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
        // CameraX calls this on the executor given to takePicture, so the follow-up work is posted
        // to the UI thread.
        activity.runOnUiThread(
            OnImageSavedRunnable(this)
        )
    }
}
