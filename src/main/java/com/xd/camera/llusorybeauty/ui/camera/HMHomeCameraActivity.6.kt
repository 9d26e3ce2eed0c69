package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.LinearLayout

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.util.HMSPUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import u306fu3053u3089u3053u3089u3089u306fu3061u3089.u3061u3089u306fu306f.u3053u3053u3089u3089u3061u3089.u3061u3061u306fu3061

/**
 * Camera screen that binds preview, capture and analysis use cases through CameraX to this
 * activity's lifecycle and saves captured images.
 */
class HMHomeCameraActivity : HMBaseHomeCameraActivity() {

    /**
     * camera
     */
    private lateinit var cameraExecutor : ExecutorService
    private  var cameraProvider : ProcessCameraProvider? = null
    private  var lensFacing : CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private  var cameraSize : Size? = null
    private  var imageCapture : ImageCapture? = null
    private  var preview : Preview? = null
    private  var cameraView : View? = null


    private var photographType : Int = 0
    lateinit var savedUri : Uri

    @SuppressLint("UnsafeOptInUsageError")
    internal fun startCamera() {

        Log.e("startCamera", "....")

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view lookups and the binding below happen
        // on the main thread.
        cameraProviderFuture.addListener(Runnable {
            // If getting the provider fails or is interrupted, the listener returns without
            // binding and the field keeps its earlier value.
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@Runnable
            } catch (e: ExecutionException) {
                return@Runnable
            }

            // The preview view must already be attached to a window, because its display is read
            // here and again for the rotation.
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it) }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            // This local copy shadows the field so the rest of the block works with a non-null
            // provider.
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Preview, capture and analysis share the same rotation and target resolution so their
            // framing matches.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            imageCapture = ImageCapture.Builder()
                .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
                .setCaptureMode(2)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()



            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    // cameraExecutor is lateinit and must be assigned before startCamera runs, or
                    // this line throws.
                    it.setAnalyzer(cameraExecutor, StartCameraAnalyzer)
                }

        // Must unbind the use-cases before rebinding them.
        cameraProvider.unbindAll()

        try {


            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo

             cameraProvider.bindToLifecycle(this, lensFacing,preview,imageCapture,imageAnalyzer)
            // The surface provider is attached only after a successful bind; if binding throws,
            // this line is skipped.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
        } catch (exc: Exception) {
            // A bind failure is only logged, so the preview stays empty and no error reaches the
            // user.
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }, ContextCompat.getMainExecutor(this))

    }


    private fun takePicture(){

        //获取imageCapture事例
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        //创建metaData存储镜像设置
        val metaData= ImageCapture.Metadata()
        // The stored "camera_mirror" flag is inverted. With no stored value, front-camera shots
        // are not flipped and back-camera shots are flipped.
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA){

            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", true)
        }else {
            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", false)

        }

        // The file name carries the time down to the millisecond, in the form
        // yyyy-MM-dd-HH-mm-ss-SSS.jpg.
        val SIMPLE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        val mTempPhotoPath: String
        val parentDir = getExternalCacheDir()
        if (parentDir != null && parentDir.exists() && parentDir.isDirectory) {
            mTempPhotoPath = parentDir.absolutePath + String.format("/%s.jpg", SIMPLE_DATE_FORMAT.format(System.currentTimeMillis()))
        } else {
            // If the external cache directory is unavailable, no picture is taken and nothing is
            // reported.
            return
        }

        val photo = File(mTempPhotoPath)
        photo.createNewFile()

        // The result of createNewFile is ignored. This check passes whether the file was just
        // created or already existed.
        if (!photo.exists()) return

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photo)
                .setMetadata(metaData)
                .build()


        // The callback runs on cameraExecutor, not on the main thread.
        imageCapture.takePicture(outputOptions, cameraExecutor,
            TakePictureCallback(this, photo)
        )

    }



    /**
     * Take a photo and image save
     *
     * @param type
     */
    internal fun takePictureAndSaveImage(type:Int){


        //获取imageCapture事例
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        //创建metaData存储镜像设置
        val metaData= ImageCapture.Metadata()
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA){

            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", true)
        }else {
            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", false)

        }

        if (!java.io.File(getOutputDirectory()).exists()){
            java.io.File(getOutputDirectory()).mkdirs()
        }

        // The name is the epoch milliseconds, so two captures in the same millisecond write to the
        // same file.
        val photo= java.io.File(getOutputDirectory(),System.currentTimeMillis().toString()+".png")

            // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photo)
        .setMetadata(metaData)
        .build()

        imageCapture.takePicture(outputOptions, cameraExecutor,
                SaveImageCallback(this, photo,type)
        )

    }


    /**
     * Download Photo
     */
    private fun toDownload() {
        // Saving needs both storage permissions. Without them, permission is requested and nothing
        // is saved on this call.
        if (!u3061u3061u306fu3061(this).らちはこは(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            !u3061u3061u306fu3061(this).らちはこは(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            checkAndRequestPermission2(0, true)
        } else {
            loadFull(this) {
                // Type 0 saves from the activity layout and types 1 to 6 save from a layout inside
                // cameraView. Any other value saves nothing. savedUri must be set first, and
                // cameraView must hold the matching layout, or the cast throws.
                when (photographType) {
                    0 -> {
                        saveImage(savedUri, findViewById(R.id.image_download_original_bg))
                    }
                    1 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_one_camera_image_all) as LinearLayout
                        )
                    }
                    2 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_two_camera_image_all) as LinearLayout
                        )
                    }
                    3 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_three_camera_image_all) as LinearLayout
                        )
                    }
                    4 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_four_camera_image_all) as LinearLayout
                        )
                    }
                    5 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_five_camera_image_all) as LinearLayout
                        )
                    }
                    6 -> {
                        saveImage(
                            savedUri,
                            cameraView?.findViewById(R.id.type_six_camera_image_all) as LinearLayout
                        )
                    }
                }
            }
        }
    }
}
