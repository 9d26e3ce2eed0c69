/*
 * Receives the result of an image capture written to newFile. On success it records the picture's
 * URI on the activity and hides the live preview, then loads that picture into the image view on
 * the UI thread. On failure it only prints the stack trace.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.camera.view.PreviewView

import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R

import java.io.File

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

class HMHomeCameraActivityTakePicture(
    private val activity: HMHomeCameraActivity,
    private val newFile: File
) : ImageCapture.OnImageSavedCallback {
    override fun onError(exception: ImageCaptureException) {
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // The result's savedUri can be null, so this falls back to a URI built from newFile and
        // keeps activity.savedUri non-null.
        activity.savedUri = outputFileResults.savedUri ?: Uri.fromFile(newFile)
        activity.runOnUiThread {
            activity.findViewById<PreviewView>(R.id.home_camera_previewView)
                .visibility = View.INVISIBLE
            Glide.with(activity).load(activity.savedUri)
                .into(activity.findViewById<ImageView>(R.id.home_camera_image_show))
        }
    }
}
