package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timer.core.util.CountDownTimer

class HMHomeCameraActivity : HMBaseHomeCameraActivity() {
    var savedUri: Uri? = null
    private var currentViewState = 0
    var isTake = false
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var cameraExecutor: ExecutorService
    private var mTimer = CountDownTimer()
    private var cameraProvider: ProcessCameraProvider? = null
    private var job: Job? = null
    var isOnclick = false

    override fun setLayoutId(): Int = R.layout.qt_activity_home_camera
    override fun initD() {
    }

    private val displayManager by lazy {
        HMMyApplication.CONTEXT.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private val outputDirectory by lazy {
        // The first external media directory is used, and mkdirs runs before its path is returned.
        File(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && requireExternalMediaDirsCompat().isNotEmpty()) requireExternalMediaDirsCompat()[0].absolutePath else ""
        ).apply { mkdirs() }.absolutePath
    }

    private fun requireExternalMediaDirsCompat(): Array<File> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            externalMediaDirs
        } else {
            val arrayOf = arrayOf(
                File(
                    Environment.getExternalStorageDirectory(),
                    resources?.getString(R.string.qt_app_name)
                )
            )
            // mkdirs also returns false when the directory already exists, so a failure is only
            // logged and the array is still returned.
            for (file in arrayOf) if (!file.mkdirs()) Log.e("HMHomeCameraActivity", "Failed to create video storage directory $file")
            arrayOf
        }
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {}
    }

    fun isInternetAvailable(): Boolean {
        val connectivityManager =
            HMMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) return false
            val nw = connectivityManager.activeNetwork
            // 方式1, 使用NetworkCapabilities,API>=23
            val actNet = connectivityManager.getNetworkCapabilities(nw)
            // Only Wi-Fi, cellular or Ethernet transports count; a network with none of these
            // reports false.
            if (actNet != null) return if (actNet.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNet.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                ) || actNet.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET
                )
            ) true else false
            else return false
        } else {
            if (connectivityManager == null) return false
            // 方式2, 使用NetworkInfo,API<23
            val nwInfo = connectivityManager.activeNetworkInfo
            // Below API 23 only Wi-Fi and mobile network types count as connected.
            if (nwInfo != null) return if (nwInfo.type == ConnectivityManager.TYPE_WIFI || nwInfo.type == ConnectivityManager.TYPE_MOBILE) true else false
            else
                 return false // 无网络
        }
    }

    /** Requests the location permissions and starts locating once they are granted. */
    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions: String) {
        // requestEach emits once per permission, so the flag is stored and requestLocation may run
        // up to three times. The vararg argument is not used.
        RxPermissions(this).requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
            .subscribe { aBoolean ->
                HMMmkvUtil.set("is_request_location", true)
                if (aBoolean!!.granted) {
                    requestLocation()
                } else if (aBoolean.shouldShowRequestPermissionRationale) {
                }
            }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.cancel()
        handler.removeCallbacksAndMessages(null)
    }


    var isPauese = false
    override fun onPause() {
        super.onPause()

        // Copied into a local so the mutable property can be smart-cast to non-null for the unbind
        // call.
        val cameraProvider = cameraProvider
        if (cameraProvider != null) {
            // Set only when a provider exists, so onResume rebinds only after a real unbind; the
            // first onResume starts no camera here.
            isPauese = true
            cameraProvider.unbindAll()
        }

    }


    override fun onResume() {
        super.onResume()
        // Once set, the flag is never cleared, so every later resume calls startCamera.
        if (isPauese) {
            startCamera()
        }
    }


    override fun onBackPressed() {

        when (currentViewState) {
            1 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
                finish()
            }
            2 -> {
                mTimer.cancel()
                job?.cancel()
                // The timer and job are cancelled first so no countdown or pending work fires
                // during cleanup. The view reset runs 500 ms later on the main thread, after
                // finish has been called.
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    delay(500)
                    initContinuousModelView()
                }
                currentViewState = 0

                finish()
            }
            3 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0

                finish()
            }
            else -> {
                finish()
            }
        }
    }

    fun toggleCamera() {
        // Flips between the two default selectors; startCamera then uses the new lens.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

}
