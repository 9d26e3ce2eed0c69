/*
 * Handles the saved result of each shot in a numbered series, identified by currTimes. It shows
 * the picture in place of the preview and asks the media scanner to index the file. After the
 * final shot it clears the image cache, shows a toast and resets the continuous-mode view. Capture
 * errors are only printed.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.camera.view.PreviewView

import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.util.HMFileUtils
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.io.File

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

class HMHomeCameraActivityTakePictureAndSaveImage(
    private val activity: HMHomeCameraActivity,
    private val file: File,
    private val currTimes: Int
) : ImageCapture.OnImageSavedCallback {
    override fun onError(exception: ImageCaptureException) {
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // A null savedUri falls back to the URI of file, so the path lookup below always gets a
        // value.
        activity.savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
        activity.runOnUiThread {
            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                View.INVISIBLE
            Glide.with(activity).load(activity.savedUri)
                .into(activity.findViewById<ImageView>(R.id.home_camera_image_show))
        }
        // Let the media scanner pick up the saved picture
        val path = HMFileUtils.getPath(activity, activity.savedUri)
        // This broadcast is sent from the callback's own thread, outside runOnUiThread, using the
        // path resolved from savedUri.
        activity.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$path")
            )
        )
        // Last shot of the series
        if (currTimes == activity.photographTimes - 1) {
            // currTimes counts from zero: with photographTimes 3, shots 0, 1 and 2 arrive, and
            // only shot 2 runs this block.
            activity.runOnUiThread {
                activity.cleanImageCache()
                HMToastUtils.showShort("已保存到相册")
                activity.initContinuousModelView()
            }
        }
    }
}
