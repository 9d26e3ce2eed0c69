/*
 * Capture screen for recognition. initData binds the back camera's preview and a 720x960 still
 * capture to this activity's lifecycle. The shutter saves a JPEG into the cache and hands its path
 * to the preview screen. imageCapture is set only once binding finishes, so taps before that do
 * nothing. A result of 999 from the preview finishes this activity as well.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMToastUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 识别相机: the back camera's preview and a shutter. Each photo opens HMPhotoPreviewActivity with the
 * "contentType" it was started with (3 red wine, 4 business licence, 7 car, 10 landmark); a photo
 * saved there into the documents (result 999) closes this screen too.
 */
class HMCameraNewActivity : BaseHMActivity() {
    /**
     * Defaults to 3 when the intent has no contentType. typeName likewise falls back to the wine
     * title for any value other than 4, 7 and 10.
     */
    private var contentType = 3
    private var imageCapture: ImageCapture? = null
    /**
     * Runs the capture's save callbacks off the main thread; it is shut down in onDestroy.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun setLayoutId() = R.layout.duod_activity_camera_new

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 3)
        findViewById<TextView>(R.id.tv_title).text = typeName()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_take_photo).setOnClickListener { takePhoto() }
    }

    override fun initData() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            // The listener runs on the main executor after the future completes, so get returns
            // the provider without blocking.
            val provider = future.get()
            val preview = Preview.Builder().build()
            val capture = ImageCapture.Builder().setTargetResolution(Size(720, 960)).build()
            // Any use cases already bound to the provider are released first, so only this preview
            // and capture hold the camera.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
            imageCapture = capture
        }, ContextCompat.getMainExecutor(this))
    }

    private fun typeName() = getString(
        when (contentType) { 4 -> R.string.recognition_license; 7 -> R.string.recognition_car; 10 -> R.string.recognition_landmark; else -> R.string.recognition_wine }
    )

    private fun takePhoto() {
        val capture = imageCapture ?: return
        // Falls back to the internal cache when external storage is unavailable. The millisecond
        // timestamp gives each shot its own file name.
        val file = File(externalCacheDir ?: cacheDir, "recognition_${System.currentTimeMillis()}.jpg")
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            // The callbacks arrive on cameraExecutor, so UI work is posted back with
            // runOnUiThread.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = runOnUiThread {
                // The photo is sent as a one-path Photo titled by its type. currentType 2 is
                // handed on to IdentifyTextSelectListener, which decides the result of a save.
                val intent = Intent(this@HMCameraNewActivity, HMPhotoPreviewActivity::class.java)
                    .putExtra("photos", Photo(listOf(file.path), typeName())).putExtra("contentType", contentType).putExtra("currentType", 2)
                startActivityForResult(intent, REQUEST_PREVIEW)
            }

            override fun onError(exception: ImageCaptureException) = runOnUiThread {
                HMToastUtils.showShort(getString(R.string.recognition_shoot_failed))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a plain back, keeps the camera open for another shot.
        if (requestCode == REQUEST_PREVIEW && resultCode == 999) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    companion object {
        private const val REQUEST_PREVIEW = 100
    }
}
