package com.xd.camera.llusorybeauty.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.dialog.HMPopup
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.util.HMFileUtils

import java.io.File
import java.util.concurrent.ExecutorService

import countdown.timer.base.CountDownTimer
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HMHomeCameraActivity : HMBaseHomeCameraActivity() {
    private var currentPhotographNumber = 0
    var savedUri: Uri? = null
    /**
     * Lazy because getSystemService needs the activity's context, which is not attached when
     * fields are initialised.
     */
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    var isJigsawed = false
    var isPauese = false
    private var job: Job? = null
    var isOnclick = false
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var intentType: Int = 1
    /**
     * Lazy for the same reason: resources are only readable once the activity is attached.
     */
    private val outputDirectory: String by lazy {
        val file: File = HMFileUtils.getRootPath()
        file.path + "/" + resources.getString(R.string.app_name)
    }
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    private var cameraView: View? = null
    private var displayId: Int = -1
    private val handler = Handler()
    private var pos = 1
    var isTake = false
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var currentViewState = 0
    private var photographType = 0
    private var photographTimes = 1
    private var jigsawPopup: HMPopup? = null

    private var layoutParams: FrameLayout.LayoutParams? = null

    private var mTimer = CountDownTimer(5000, 1000)
    var curMode: HMMarkMode? = null
    /**
     * A 3:4 size, which aspectRatio maps to RATIO_4_3.
     */
    private var cameraSize = Size(1080, 1440)
    private val displayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            // If the preview view is not in the layout, display changes are ignored.
            findViewById<PreviewView?>(R.id.home_camera_previewView)?.let { view ->
                if (displayId == this@HMHomeCameraActivity.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                    // Keeps the saved photo's orientation in line with the screen rotation after
                    // the device turns.
                    imageCapture?.targetRotation = view.display.rotation
                }
            } ?: Unit
        }
    }

    private var num = 1.3333333333
    private var num2 = 1.7777777777

    // Picks whichever of 4:3 and 16:9 lies closer to the given size's ratio
    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape. For example, 1080x1440 gives 1.333 and so 4:3, and 1080x1920 gives 1.777 and
        // so 16:9.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        var result = 0
        // A ratio exactly halfway between the two resolves to 4:3 because of the <=.
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            result = AspectRatio.RATIO_4_3
        } else {
            result = AspectRatio.RATIO_16_9
        }
        return result
    }

    private var sheetDialogYJ: HMMarkDialog? = null
    private var wmPermissionsDialog: HMPermissionsTipDialogHM? = null

    private val ss = arrayOf("android.permission.CAMERA")
    private val ss1 = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(i: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // The combined result is granted only when every requested permission is granted.
        rxPermissions.requestEachCombined(*ss).subscribe { permission ->
            pos = i
            if (permission.granted) {
                //申请得到的权限
                startCamera()

            } else {
                // Rationale is false after "don't ask again", so mode 2 handles permanent denial.
                if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog1(1, i, isShowVideo)
                } else {
                    showPermissionDialog1(2, i, isShowVideo)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(i: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*ss1).subscribe { permission ->
            pos = i
            if (permission.granted) {
                //申请得到的权限
                startCamera()

            } else {
                //只要有一个权限没有被通过,就只能提示用户了
                if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog2(1, i, isShowVideo)
                } else {
                    showPermissionDialog2(2, i, isShowVideo)
                }
            }
        }
    }

    private fun checkPermission(): Boolean {
        return hasPermissions(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
        )
    }
}
