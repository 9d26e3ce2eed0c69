/*
 * Runs a full-screen CameraX shooting screen: startCamera binds preview, capture and analysis use
 * cases at cameraSize, and the shutter either takes one picture or starts mTimer for a 5 or 10
 * shot burst. photographType picks the single view (0) or one of six collage grids, and
 * initCameraView resizes the preview and the grid cells to match. A draggable watermark overlay,
 * built from curMode and location text cached in MMKV, keeps its position in curMode. initV must
 * capture the preview's layoutParams and compute cameraSize before the first initCameraView, and
 * must start the camera only once the preview is attached to a display.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import androidx.core.content.PermissionChecker
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.bean.HMCityBean
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.dialog.HMMarkLocationTipDialogHM
import com.xd.camera.llusorybeauty.dialog.HMPopup
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.util.HMDateUtils
import com.xd.camera.llusorybeauty.util.HMFileUtils
import com.xd.camera.llusorybeauty.util.HMLocationUtils
import com.xd.camera.llusorybeauty.util.HMMediaScannerConnectionUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMPermissionUtil
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMSPUtils
import com.xd.camera.llusorybeauty.util.HMSizeUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import countdown.timer.base.CountDownTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * home_camera页面
 */
class HMHomeCameraActivity : HMBaseHomeCameraActivity() {
    /**
     * Count of captures in the current session. Within this class it is only reset to 0, by
     * cleanImageCache.
     */
    var currentPhotographNumber = 0
    var savedUri: Uri? = null
    /**
     * Lazy, because getSystemService needs the activity's base context, which is not attached when
     * fields initialise. It is first touched in initV, to register displayListener, and again in
     * onDestroy, to unregister it.
     */
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Collage flag, flipped by toPT and by the collage return button. When it turns true
     * photographType becomes 1; when it turns false photographType goes back to 0.
     */
    var isJigsawed = false
    /**
     * onPause sets this only when a provider exists, and nothing resets it. The first onResume
     * therefore skips startCamera, which initV's posted call already covers, while every resume
     * after a pause rebinds.
     */
    var isPauese = false
    /**
     * This class only cancels this job, in onBackPressed when a burst is running; it never assigns
     * it.
     */
    var job: Job? = null
    var isOnclick = false
    /**
     * Which camera startCamera binds. toggleCamera flips it and rebinds, and the capture methods
     * read it to choose the default mirror setting.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Read from the launching intent's "type" extra; it is 1 when the extra is absent.
     */
    private var intentType: Int = 1
    /**
     * Renames the generated JVM getter. Without this, the property's getter would be
     * getOutputDirectory() and clash with the explicit getOutputDirectory() function.
     */
    @get:JvmName("outputDirectoryPath")
    private val outputDirectory: String by lazy {
        // Built from the app's root path plus the app name. takePictureAndSaveImage creates the
        // folder on first use when it does not exist.
        HMFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }
    /**
     * Stays null until startCamera's provider listener has run. Both capture methods throw
     * IllegalStateException when the shutter fires before then.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Created in initV and shut down in onDestroy. It runs the image analyzer and receives every
     * takePicture result, so those callbacks run off the main thread. Reading it before initV
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cameraExecutor: ExecutorService
    var cameraView: View? = null
    /**
     * Stays at -1 until the preview view's posted block in initV reads the real display id.
     */
    internal var displayId = -1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both permission request paths store the requested index here when their result arrives.
     */
    private var pos = 1
    /**
     * Read from the launching intent's "isTake" extra; it is false when the extra is absent.
     */
    var isTake = false
    private var preview: Preview? = null
    /**
     * Kept so that onPause can unbind everything without waiting for a new provider future.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * onBackPressed switches on 1, 2 and 3. The shutter sets 2 when a burst starts, and
     * onBackPressed sets 0 again.
     */
    var currentViewState = 0
    var photographType = 0
    /**
     * Burst size. toLp cycles it through 1, 5 and 10, and the shutter takes a single picture only
     * when it is 1.
     */
    var photographTimes = 1
    var jigsawPopup: HMPopup? = null

    /**
     * The preview view's own FrameLayout params, captured in initV. initCameraView and
     * cleanImageCache change this object in place and set it back on the preview, and refreshMark
     * hands the same object to the mark layer. Until initV runs, every ?. call on it does nothing.
     */
    var layoutParams: FrameLayout.LayoutParams? = null

    /**
     * The shutter starts it in burst mode, and onBackPressed and onDestroy cancel it. Its listener
     * is attached only by initCountDownTimerListener, which runs when toLp switches to 5 or 10
     * shots.
     */
    var mTimer = CountDownTimer(5000, 1000)
    /**
     * The watermark the user selected. refreshMark does nothing while this is null. Its left and
     * top hold the overlay position in pixels, and -1 in either asks refreshMark for the default
     * placement.
     */
    var curMode: HMMarkMode? = null
    /**
     * Starting size only; initV replaces it with the screen width and a 4:3 height before any
     * layout uses it.
     */
    var cameraSize = Size(1080, 1440)
    // Watches display changes for the camera preview
    val displayListener = HMHomeCameraActivityDisplayListener1(this)

    /**
     * initV multiplies the screen width by ratio4To3 to get the preview height.
     */
    var ratio4To3 = 1.3333333333
    var ratio16To9 = 1.7777777777

    // Picks whichever of 4:3 and 16:9 lies closer to the given size's ratio
    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter one makes the result the same in portrait and
        // landscape. For example, 1080×2400 gives 2.222. The distance to 4/3 is 0.889 and the
        // distance to 16/9 is 0.444, so the result is RATIO_16_9. A tie goes to RATIO_4_3 because
        // the test is <=.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        var result = 0
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            result = AspectRatio.RATIO_4_3
        } else {
            result = AspectRatio.RATIO_16_9
        }
        return result
    }

    /**
     * Created once by toShuiyin and then reused. requestLocation calls notifyData on it so an open
     * dialog shows the new place name.
     */
    var sheetDialogYJ: HMMarkDialog? = null
    var wmPermissionsDialog: HMPermissionsTipDialogHM? = null

    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(i: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*cameraPermissions).subscribe { permission ->
            pos = i
            if (permission.granted) {
                //申请得到的权限
                startCamera()

            } else {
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
        // Same flow as checkAndRequestPermission1, but for both storage permissions, with
        // showPermissionDialog2 as the follow-up. A combined grant also restarts the camera
        // binding.
        rxPermissions.requestEachCombined(*storagePermissions).subscribe { permission ->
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
        // True only when none of the three location permissions is denied; toLocation uses it to
        // choose between locating and asking.
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    /**
     * 获取添加标记view
     */
    private fun getMarkView(): View {
        // Read once and shared by every branch. The branches that show a place fall back to a
        // fixed placeholder text when it is null or empty.
        val home_location_aoiname = HMMmkvUtil.getString("location_city_aoiname")

        // Each watermark type inflates its own layout. Types 6, 9 and 15 carry no dynamic text, 7
        // shows the current month, and 11 also shows coordinates. Any other value, and a null
        // curMode, falls back to type 1's layout.
        return when (curMode?.type) {
            1 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            2 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_2, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                val tvContent = inflate.findViewById<TextView>(R.id.tv_content)
                tvContent.text = "铭记这一刻- -${getString(R.string.app_name)}"
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            3 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_3, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            4 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_4, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            5 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_5, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            6 -> {
                LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_6, null)
            }

            7 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_7, null)
                val tvMonth = inflate.findViewById<TextView>(R.id.tv_month)
                tvMonth.text = HMDateUtils.currentMonthUp()
                inflate
            }

            8 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_8, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            9 -> {
                LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_9, null)
            }

            10 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_10, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            11 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_11, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                val home_location_latitude = HMMmkvUtil.getString("location_city_latitude")
                val home_location_longitude =
                    HMMmkvUtil.getString("location_city_longitude")

                // When either coordinate is missing, both fields show "--", so a half-filled pair
                // is never shown.
                if (home_location_latitude.isNullOrEmpty() || home_location_longitude.isNullOrEmpty()) {
                    val tvLatitude = inflate.findViewById<TextView>(R.id.tv_latitude)
                    tvLatitude.text = "--"
                    val tvLongitude = inflate.findViewById<TextView>(R.id.tv_longitude)
                    tvLongitude.text = "--"
                } else {
                    val tvLatitude = inflate.findViewById<TextView>(R.id.tv_latitude)
                    tvLatitude.text = home_location_latitude.toString()
                    val tvLongitude = inflate.findViewById<TextView>(R.id.tv_longitude)
                    tvLongitude.text = home_location_longitude.toString()
                }
                inflate
            }

            12 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_12, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            13 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_13, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            14 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_14, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }

            15 -> {
                LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_15, null)
            }

            else -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                if (home_location_aoiname.isNullOrEmpty()) {
                    tvLocation.text = "我在这里"
                } else {
                    tvLocation.text = home_location_aoiname
                }
                inflate
            }
        }
    }

    //获取屏幕高度
    fun getScreenHeight() : Int {
        // bottom comes from the last layout pass, not from this measure call, so before the first
        // layout it is 0 and the result is the full display height.
        val dm = DisplayMetrics()
        //获取屏幕信息
        this.windowManager.defaultDisplay.getMetrics(dm)
        //获取控件宽高
        findViewById<RelativeLayout>(R.id.home_camera_top_all).measure(0, 0)
        //高度
        return dm.heightPixels - findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
    }
    //获取屏幕宽度
    fun getScreenWidth() : Int {
        // Width in pixels from the default display's metrics. screenWidth reads this, and initV
        // turns it into cameraSize.
        val dm = DisplayMetrics()
        //获取屏幕信息
        this.windowManager.defaultDisplay.getMetrics(dm)
        //宽度
        return dm.widthPixels
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun isPermissionDenied(permission: String): Boolean {
        // true when the permission has been denied
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    // Lays out the camera preview and the image views for the current photograph type.
    internal fun initCameraView() {
        // The image layer becomes visible for every type, but its size is set only for type 0. For
        // other values outside 1 to 6, nothing else changes.
        findViewById<ImageView>(R.id.home_camera_image_show).visibility = View.VISIBLE
        when (photographType) {
            0 -> {
                // Type 0 drops any collage grid and gives the preview the full cameraSize. It then
                // calls refreshMark, which copies the preview's new params onto the mark layer and
                // re-clamps the watermark to the new bounds.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                refreshMark()
                val params = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                params.width = cameraSize.width
                params.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = params
            }
            1 -> {
                // Each collage branch first clears the old grid, so cameraView always refers to
                // the grid that is currently shown. The preview is then sized to one cell. For
                // example, with cameraSize 1080×1439, type 1 gives a 1080×719 preview and two
                // 1080×719 cells; integer division drops the odd pixel.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_two_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Four quarter cells; for a 1080×1439 size, the preview and each cell are 540×719.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_three_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Two side-by-side halves: for a 1080×1439 size, the preview and each cell are
                // 540×1439.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
            }
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_four_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                // Three stacked strips: for a 1080×1439 size, the preview and each cell are
                // 1080×479.
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_five_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // The preview takes the full-width top cell; the two cells below are half as wide.
                // For a 1080×1439 size that gives 1080×719 on top and 540×719 for each lower cell.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_six_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Six cells in a two-column, three-row grid; for a 1080×1439 size, the preview and
                // each cell are 540×479.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_4)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_5)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_6)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
            }
        }
    }

    private fun initHomeCameraView() {
        // Runs on the main dispatcher. After a 200 ms pause it shows the shooting controls again
        // and hides the completion bar. The watermark and location controls come back only in
        // single-photo mode (type 0), because collage mode keeps them hidden.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restores the shooting controls after a burst. If a burst size is still selected, the burst
     * tip is shown; otherwise the watermark and location controls come back instead. The
     * chronometer and cancel button are hidden either way.
     */
    fun initContinuousModelView() {
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
        if (photographTimes > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    private fun isGps(): Boolean {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Reports only whether the GPS provider is switched on, not whether a fix exists;
        // requestLocation uses it to pick the failure message.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun initPopWindow() {
        // The popup's callback stores the chosen type, rebuilds the grid through initCameraView,
        // and then swaps the palaces button's top icon to match. A value outside 1 to 6 still
        // changes the type but leaves the icon as it was.
        jigsawPopup = HMPopup(this)
        jigsawPopup!!.setCallBack(object : HMPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(agr_type: Int) {
                photographType = agr_type
                initCameraView()
                when (agr_type) {
                    1 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                                null
                            )
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // each branch sets them to the drawable's own minimum size first.
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                    2 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_2,
                                null
                            )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                    3 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_3,
                                null
                            )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                    4 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_4,
                                null
                            )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                    5 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_5,
                                null
                            )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                    6 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_6,
                                null
                            )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }
                }
            }
        })
    }

    internal fun refreshMark(){
        // Rebuilds the watermark overlay from scratch each time, so it can be called after a
        // resize, a location update or a new watermark choice.
        if(curMode == null)return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        // The preview's current params are read, not its laid-out size, so the clamp below uses
        // the size initCameraView just set even before the next layout pass.
        val previewWidth = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val previewHeight = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        (findViewById<FrameLayout>(R.id.home_camera_mark)).layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView)
            .layoutParams as FrameLayout.LayoutParams
        val markView = getMarkView()
        // Measuring with 0 for both specs (UNSPECIFIED) gives the view's natural size, which the
        // top clamp and the drag clamps depend on.
        markView.measure(0, 0)
        var offPadding = HMSizeUtils.dp2px(this, 20)
        // Types 9 and 13 span the full width and sit flush left by default; every other type wraps
        // its content and is inset by 20 dp.
        val params = if (curMode!!.type == 9 || curMode!!.type == 13){
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }else{
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val layoutParams = ViewGroup.MarginLayoutParams(params)
        var top = 0
        // A stored top is capped so the mark stays inside the preview. For example, with
        // previewHeight 1439 and a 200 px mark, a stored 1300 becomes 1239. A top of -1 places the
        // mark flush with the bottom, also at 1239.
        if (curMode!!.top != -1) {
            if (curMode!!.top > previewHeight - markView.measuredHeight){
                top = previewHeight - markView.measuredHeight
            }else{
                top = curMode!!.top
            }
        } else {
            top = previewHeight - markView.measuredHeight
        }
        var left = 0
        // A stored left is used as it is; only dragging clamps the horizontal position.
        if (curMode!!.left != -1) {
            left = curMode!!.left
        } else {
            if(curMode!!.type == 9 || curMode!!.type == 13){
                left = 0
            }else {
                left = offPadding
            }
        }

        layoutParams.topMargin = top
        layoutParams.leftMargin = left

        // Writing the resolved values back turns -1 defaults into concrete numbers, so later
        // refreshes keep the mark where it was instead of resetting it.
        curMode!!.left = left
        curMode!!.top = top

        markView.layoutParams = FrameLayout.LayoutParams(layoutParams)
        markView.setOnTouchListener(object : View.OnTouchListener {
            // Last raw pointer position. It is updated on every move, so each event adds only the
            // delta since the previous event.
            var startX = 0
            var startY = 0
            override fun onTouch(
                v: View,
                event: MotionEvent,
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Raw screen coordinates are used because the view moves under the finger;
                        // view-relative coordinates would shift with each margin change.
                        startX = event.rawX.toInt()
                        startY = event.rawY.toInt()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = (event.rawX.toInt() - startX)
                        val dy = (event.rawY.toInt() - startY)
                        startX = event.rawX.toInt()
                        startY = event.rawY.toInt()
                        val layoutParams = v.layoutParams
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            val marginLayoutParams = layoutParams
                            val t = marginLayoutParams.topMargin
                            val left = marginLayoutParams.leftMargin + dx
                            // The left margin is clamped to [0, previewWidth - measuredWidth]. For
                            // example, a margin of 50 with dx of -80 gives -30, which is clamped
                            // to 0.
                            if (left < 0) {
                                marginLayoutParams.leftMargin = 0
                            } else if (left > previewWidth - v.measuredWidth) {
                                marginLayoutParams.leftMargin = previewWidth - v.measuredWidth
                            } else {
                                marginLayoutParams.leftMargin = left
                            }
                            // The same clamp keeps the top margin in [0, previewHeight -
                            // measuredHeight]. For example, with a 1439 px preview and a 200 px
                            // mark, a top margin of 1200 plus a dy of 100 gives 1300, which is
                            // clamped to 1239.
                            val top = t + dy
                            if (top < 0) {
                                marginLayoutParams.topMargin = 0
                            } else if (top > previewHeight - v.measuredHeight) {
                                marginLayoutParams.topMargin = previewHeight - v.measuredHeight
                            } else {
                                marginLayoutParams.topMargin = top
                            }
                            // Saves the dragged position so the next refreshMark, such as after a
                            // location update, rebuilds the mark in the same place.
                            curMode!!.left = marginLayoutParams.leftMargin
                            curMode!!.top = marginLayoutParams.topMargin

                            // Setting the params again requests a new layout; changing margins in
                            // place alone would not move the view.
                            v.layoutParams = layoutParams
                        }
                    }
                }
                // Consuming ACTION_DOWN is what makes the view receive the following MOVE events.
                return true
            }

        })

        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)
    }

    private fun requestLocation() {
        // The location button is swapped for a spinner until the callback arrives, and the
        // callback swaps them back whatever the outcome.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE

        HMLocationUtils.getInstance().startLocation(object : HMLocationUtils.OnCityListener {
            override fun onCity(city: HMCityBean) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // State 1 means success. The cached place becomes "city·aoiName", or
                // "city·district" when aoiName is empty, and the coordinates are stored as
                // strings. The watermark and the open dialog are then refreshed. Any other state
                // shows a toast chosen in order: no network, then GPS off, then a generic failure.
                when (city.state) {
                    1 -> {
                        if (!city?.aoiName.isNullOrEmpty()){
                            HMMmkvUtil.set("location_city_aoiname", city.city + "·" + city?.aoiName)
                        }else{
                            HMMmkvUtil.set("location_city_aoiname", city.city + "·" + city?.district)
                        }
                        HMMmkvUtil.set("location_city_latitude", city.latitude.toString())
                        HMMmkvUtil.set("location_city_longitude", city.longitude.toString())
                        refreshMark()
                        sheetDialogYJ?.notifyData()
                    }

                    else -> {
                        if (isInternetAvailable()){
                            if (isGps()){
                                HMToastUtils.showLong("定位失败")
                            }else{
                                HMToastUtils.showLong("请打开系统定位开关")
                            }
                        }else{
                            HMToastUtils.showLong("请连接网络")
                        }
                    }
                }
            }


        })
    }




    /**
     * Android Q 以后使用
     */
    private fun saveBitmapAndroidQ(activity: Activity, APP_NAME: String, bitmap: Bitmap) {
        // Writes through MediaStore under DCIM/<APP_NAME> with a millisecond-based .jpg name at
        // JPEG quality 100. External storage is used when it is mounted, internal otherwise. If
        // insert returns null, nothing is written.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + APP_NAME)
        val resolver = activity.contentResolver
        val uri = resolver.insert(
            if (Environment.getExternalStorageState() == Environment
                    .MEDIA_MOUNTED
            ) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            contentValues
        )
        try {
            if (uri != null) {
                val os: OutputStream?
                os = resolver.openOutputStream(uri)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                if (os != null) {
                    os.flush()
                    os.close()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Android Q 以前使用
     */
    private fun saveBitmapBeforeAndroidQ(APP_NAME: String, bitmap: Bitmap) {
        // Writes a PNG directly into the public DCIM/<APP_NAME> folder and creates the folder
        // first if needed; if that fails, nothing is saved. createTempFile adds a unique middle
        // part to the IMG_ prefix. The media scanner refresh makes the new file visible to gallery
        // apps.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + APP_NAME
        val path = File(dir)
        if (!(path.exists() && path.isDirectory)) {
            if (!path.mkdirs()) {
                return
            }
        }
        try {
            val filePath = File.createTempFile("IMG_", ".png", path)
            val fos = FileOutputStream(filePath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            HMMediaScannerConnectionUtils.refresh(applicationContext, filePath)
        } catch (e: IOException) {
        }
    }

    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
            // The bitmap takes the given view's size, so that view must already be laid out. A
            // zero width or height makes createBitmap throw, and the outer catch then skips the
            // toast and the reset below.
            val bitmap = Bitmap.createBitmap(
                view?.width ?: 0,
                view?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            view?.draw(canvas)

            // The mark layer is drawn into a second bitmap of the same size and laid over the
            // photo at the origin, so the watermark lands at its on-screen offset from the layer's
            // top-left corner.
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                val markBitmap =  Bitmap.createBitmap(
                    view?.width ?: 0,
                    view?.height ?: 0,
                    Bitmap.Config.ARGB_8888
                )
                val markCanvas = Canvas(markBitmap)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(markCanvas)

                canvas.drawBitmap(markBitmap, 0f, 0f, null)
            }

            if (bitmap != null) {
                try {
                    val info = packageManager.getApplicationInfo(packageName, 0)
                    val appName = packageManager.getApplicationLabel(info) as String
                    // The app label names the gallery folder. Below Android Q the file is written
                    // by path; from Q on it goes through MediaStore's relative path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, appName, bitmap)
                    }
                    // The bitmap has been fully written by this point, so it is recycled to free
                    // its pixel memory at once.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // After saving, the session's captures are cleared and the shooting controls come
            // back, ready for the next shot.
            HMToastUtils.showShort("已保存到相册")
            cleanImageCache()

            initHomeCameraView()
        } catch (e: Exception) {

        }
    }

    private fun showPermissionDialog1(permissionAction: Int, permissionType: Int, isShowVideo: Boolean) {
        // Mode 1 asks again through checkAndRequestPermission1; any other mode opens the app's
        // settings page, because the system will no longer show its own prompt.
        wmPermissionsDialog = HMPermissionsTipDialogHM(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            HMPermissionsTipDialogHM.OnSelectQuitListener {
            override fun sure() {
                if (permissionAction == 1) {
                    checkAndRequestPermission1(permissionType, isShowVideo)
                }else{
                    HMPermissionUtil.GoToSetting(this@HMHomeCameraActivity)
                }

            }
        })
        wmPermissionsDialog!!.show()

    }

    private fun showPermissionDialog2(permissionAction: Int, permissionType: Int, isShowVideo: Boolean) {
        // Storage version of showPermissionDialog1: mode 1 asks again through
        // checkAndRequestPermission2, and any other mode opens app settings.
        wmPermissionsDialog = HMPermissionsTipDialogHM(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            HMPermissionsTipDialogHM.OnSelectQuitListener {
            override fun sure() {
                if (permissionAction == 1) {
                    checkAndRequestPermission2(permissionType, isShowVideo)
                }else{
                    HMPermissionUtil.GoToSetting(this@HMHomeCameraActivity)
                }

            }
        })
        wmPermissionsDialog!!.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    internal fun startCamera() {

        Log.e("startCamera", "....")

        // Called from initV's posted block, onResume after a pause, toggleCamera and each
        // permission grant. The provider future completes asynchronously, and the listener runs on
        // the main executor. An interrupted or failed future returns without binding anything.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable {
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@Runnable
            } catch (e: ExecutionException) {
                return@Runnable
            }

            // The preview view's display is only available once the view is attached, which is why
            // initV starts the camera from a post on that view.
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it) }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            // A local val shadows the field so the rest of the block can use a non-null provider.
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Preview, capture and analysis all target cameraSize and the display's current
            // rotation, so captured frames match what the preview shows.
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



            // The analyzer runs on cameraExecutor, the same single thread that receives capture
            // results.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor, HMHomeCameraActivityStartCameraAnalyzer)
                }

        // Must unbind the use-cases before rebinding them.
        cameraProvider.unbindAll()

        try {


            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo

             cameraProvider.bindToLifecycle(this, lensFacing,preview,imageCapture,imageAnalyzer)
            // The surface provider is attached after binding; until then the preview view shows
            // nothing.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
        } catch (exc: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }, ContextCompat.getMainExecutor(this))

    }


    private fun takePicture(){

        //获取imageCapture事例
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        //创建metaData存储镜像设置
        val metaData= ImageCapture.Metadata()
        // The mirror setting from preferences is inverted into isReversedHorizontal, with a
        // different default per camera. With nothing stored, the front camera gives false and the
        // back camera gives true.
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA){

            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", true)
        }else {
            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", false)

        }

        // The temporary file name is the current time to the millisecond plus .jpg, in the
        // external cache folder, which is where cleanImageCache deletes .jpg files. Without a
        // usable cache folder, or if the file cannot be created, no picture is taken.
        val SIMPLE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        val mTempPhotoPath: String
        val parentDir = getExternalCacheDir()
        if (parentDir != null && parentDir.exists() && parentDir.isDirectory) {
            mTempPhotoPath = parentDir.absolutePath + String.format("/%s.jpg", SIMPLE_DATE_FORMAT.format(System.currentTimeMillis()))
        } else {
            return
        }

        val photo = File(mTempPhotoPath)
        photo.createNewFile()

        if (!photo.exists()) return

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photo)
                .setMetadata(metaData)
                .build()


        // The result goes to TakePictureCallback on cameraExecutor, not on the main thread,
        // together with the file it was written to.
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
        // Same mirror rule as takePicture: with no stored value the front camera is not reversed
        // and the back camera is.
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA){

            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", true)
        }else {
            metaData.isReversedHorizontal=!HMSPUtils.getInstance().getBoolean("camera_mirror", false)

        }

        // The output folder is created on demand. Pictures land there as <millis>.png, outside the
        // cache folder, so cleanImageCache never removes them.
        if (!java.io.File(getOutputDirectory()).exists()){
            java.io.File(getOutputDirectory()).mkdirs()
        }

        val photo= java.io.File(getOutputDirectory(),System.currentTimeMillis().toString()+".png")

            // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photo)
        .setMetadata(metaData)
        .build()

        // The type argument is passed through to the callback together with the target file; this
        // method does not read it.
        imageCapture.takePicture(outputOptions, cameraExecutor,
                HMHomeCameraActivityTakePictureAndSaveImage(this, photo,type)
        )

    }


    /**
     * Download Photo
     */
    private fun toDownload() {
        // Saving needs both storage permissions; if either is missing, the storage request runs
        // with index 0 instead. Otherwise the save runs in the block given to loadFull.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED
        ) {
            checkAndRequestPermission2(0, true)
        } else {
            loadFull(this) {
                // Type 0 saves the single-photo view; types 1 to 6 save the grid's outer
                // container, so every cell is drawn into one image. Any other type saves nothing.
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

    /**
     * Open Location
     */
    fun toLocation() {
        // Locating only makes sense while a watermark is chosen and visible; otherwise a tip
        // dialog is shown instead.
        if (null == curMode) {
            HMMarkLocationTipDialogHM(this).show()
            return
        }
        if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility != View.VISIBLE) {
            HMMarkLocationTipDialogHM(this).show()
            return
        }
        if (!checkPermission()) {
            // is_request_location is set once the system prompt has been shown. From then on a
            // missing permission opens the settings dialog instead of asking again.
            if (HMMmkvUtil.getBoolean("is_request_location")) {
                wmPermissionsDialog = HMPermissionsTipDialogHM(this, 3)
                wmPermissionsDialog?.setOnSelectButtonListener(object : HMPermissionsTipDialogHM.OnSelectQuitListener {
                    override fun sure() {
                        HMPermissionUtil.GoToSetting(this@HMHomeCameraActivity)
                    }
                })
                wmPermissionsDialog?.show()
            } else {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
            }
        } else {
            requestLocation()
        }
    }

    /**
     * Continuous shooting made available
     */
    private fun toLp() {
        // Burst mode needs both storage permissions; without them the storage request runs with
        // index 0. A photographTimes value other than 1, 5 or 10 matches no branch, so the tap
        // changes nothing.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED &&
            PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED
        ) {
            loadInter(this) {
                // Each tap moves burst mode through the cycle 1 → 5 → 10 → 1. Only the 1 and 5
                // branches register the countdown listener that the shutter starts.
                when (photographTimes) {
                    10 -> {
                        // Going back to single shots hides the burst tip and brings back the
                        // watermark and location controls. No countdown listener is set here.
                        photographTimes = 1
                        val drawable =
                            resources.getDrawable(R.mipmap.icon_home_camera_continuous, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE


                    }
                    1 -> {
                        photographTimes = 5
                        initCountDownTimerListener()
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_continuous_5,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                            "5张连拍模式"

                        // While a burst size is selected, the watermark, the location button and
                        // the mark layer are hidden.
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                    }
                    5 -> {
                        photographTimes = 10
                        initCountDownTimerListener()
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_continuous_10,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                            "10张连拍模式"

                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                    }
                }
            }
        } else {
            checkAndRequestPermission2(0, true)
        }
    }

    /**
     * Stitch available
     */
    private fun toPT() {
        // Needs the camera permission; without it the camera request runs with index 0. Each tap
        // toggles collage mode and always resets the burst to single shots.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            loadInter(this) {
                isJigsawed = !isJigsawed
                photographTimes = 1
                val continuousDrawable =
                    resources.getDrawable(R.mipmap.icon_home_camera_continuous, null)
                continuousDrawable.setBounds(0, 0, continuousDrawable.minimumWidth, continuousDrawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    continuousDrawable,
                    null,
                    null
                )
                if (isJigsawed) {
                    // photographType 1 is the two-cell grid, so it must stay in step with
                    // isJigsawed.
                    photographType = 1
                    val jigsawDrawable =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_check_1, null)
                    jigsawDrawable.setBounds(0, 0, jigsawDrawable.minimumWidth, jigsawDrawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        jigsawDrawable,
                        null,
                        null
                    )

                    // In collage mode the burst button is hidden, and the palaces picker and
                    // return button appear, starting on the two-cell icon.
                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                        View.GONE

                    val palacesDrawable =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                    palacesDrawable.setBounds(0, 0, palacesDrawable.minimumWidth, palacesDrawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                        null,
                        palacesDrawable,
                        null,
                        null
                    )

                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE


                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE





                } else {
                    // Leaving collage mode restores type 0, the burst button and the watermark
                    // controls, and hides the collage picker.
                    photographType = 0
                    val jigsawDrawable =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                    jigsawDrawable.setBounds(0, 0, jigsawDrawable.minimumWidth, jigsawDrawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        jigsawDrawable,
                        null,
                        null
                    )

                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                }

                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                // The grid is rebuilt last, so the preview is resized after photographType has
                // been updated.
                initCameraView()
            }
        } else {
            checkAndRequestPermission1(0, true)
        }
    }

    //Continuous shooting time
    private fun initCountDownTimerListener() {
        // Called each time toLp switches to 5 or 10 shots, which replaces any listener set before.
        mTimer.setListener(HMHomeCameraActivityInitCountDownTimerListener1(this))
    }

    fun toShuiyin() {
        if (sheetDialogYJ == null) {
            sheetDialogYJ = HMMarkDialog(this)
            // The listener is attached once, when the dialog is first created; later calls only
            // show the same dialog again.
            sheetDialogYJ?.setOnSelectModeListener(HMHomeCameraActivityToShuiyin(this))
        }
        sheetDialogYJ?.show()
    }

    fun hasPermissions(vararg permissions: String): Boolean {
        // Stops at the first denied permission. An empty argument list returns true.
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        // Order matters here: cameraSize must be set before initCameraView sizes anything, and
        // layoutParams must be captured before initCameraView changes it.
        HMStatusBarUtil.setPaddingSmart(
            this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))

        isTake = intent.getBooleanExtra("isTake", false)

        intentType = intent.getIntExtra("type",1)

        // The preview starts at 3:4, its height ratio4To3 (4/3) times the width. For example, a
        // screenWidth of 1080 gives 1.3333 × 1080 = 1439.99, which truncates to a height of 1439.
        cameraSize = Size(screenWidth, (ratio4To3 * screenWidth).toInt())

        // A single worker thread, so analyzer frames and capture callbacks never run at the same
        // time.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        // post delays the first bind until the preview view is attached and has a display, which
        // startCamera reads.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
            startCamera()
        }


        Thread(HMHomeCameraActivityInitV2).start()

        //初始化pop
        initPopWindow()

        //初始化布局
        layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams


        initCameraView()

        //返回
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_back), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        //切换宽高比
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_proportion),100,HMHomeCameraActivityInitV4(this))

        //切换镜头
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_switch), HMHomeCameraActivityInitV5(this))

        //去拼图
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_jigsaw),500, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toPT()
            }
        })

        //返回正常模式
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_jigsaw_return), object :
            HMRxUtils.OnEvent {
            // Does the same reset as toPT's leave branch, but without the permission check or the
            // loadInter step.
            override fun onEventClick() {
                isJigsawed = !isJigsawed
                photographTimes = 1
                var drawable = resources.getDrawable(R.mipmap.icon_home_camera_continuous, null)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    drawable,
                    null,
                    null
                )
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0

                drawable = resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                    null,
                    drawable,
                    null,
                    null
                )

                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                initCameraView()

            }
        })

        //拼图样式
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_palaces), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                // The popup is shown under the palaces button with the current layout
                // pre-selected.
                if (jigsawPopup != null) {
                    jigsawPopup?.showPopupWindow(findViewById<TextView>(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }

            }
        })

        //拍照
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_take_picture),1000, object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                // The camera permission is checked at tap time. A single-shot setting captures at
                // once. A burst hides every control except cancel, marks state 2 for
                // onBackPressed, and lets mTimer drive the shots.
                if (RxPermissions(this@HMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    if (photographTimes == 1) {
                        takePicture()
                    } else {

                        currentViewState = 2

                        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                        findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                            View.GONE

                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                            View.GONE

                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                            View.GONE

                        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility =
                            View.VISIBLE

                        mTimer.start()
                    }
                } else {
                    checkAndRequestPermission1(0, true)

                }
            }
        })

        //还原拍照状态
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_cancel), HMHomeCameraActivityInitV10(this))

        //去连拍
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_continuous),500, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toLp()
            }
        })

        //点击连拍提示页 关闭
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_tip_close), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                // Closing the burst tip returns to single shots and brings back the watermark and
                // location controls.
                photographTimes = 1
                var drawable = resources.getDrawable(R.mipmap.icon_home_camera_continuous, null)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                    null,
                    drawable,
                    null,
                    null
                )
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        })

        //完成录制【重拍】返回
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_return), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                // Retake: throws away the current captures and shows the shooting controls again.
                cleanImageCache()
                initHomeCameraView()
            }
        })

        //完成录制【上传】
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_upload), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                toDownload()
            }
        })

        //添加水印（选择）
        HMRxUtils.doubleClick(findViewById(R.id.ll_shuiyin), HMHomeCameraActivityInitV15(this))

        //不允许再位置店铺 关闭
        HMRxUtils.doubleClick(findViewById(R.id.ll_weizhi_nom), HMHomeCameraActivityInitV16(this))


    }

    override fun setLayoutId(): Int = R.layout.qt_activity_home_camera
    override fun initD() {
    }

    fun isInternetAvailable(): Boolean {
        // Goes through the application context, not this activity. It reports only whether an
        // active network has a Wi-Fi, cellular or Ethernet transport (mobile or Wi-Fi type before
        // Android M), not whether that network actually reaches the internet.
        val connectivityManager =
            HMMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) return false
            val nw = connectivityManager.activeNetwork
            // 方式1, 使用NetworkCapabilities,API>=23
            val actNet = connectivityManager.getNetworkCapabilities(nw)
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
            if (nwInfo != null) return if (nwInfo.type == ConnectivityManager.TYPE_WIFI || nwInfo.type == ConnectivityManager.TYPE_MOBILE) true else false
            else
                 return false // 无网络
        }
    }

    /** Requests the location permissions and starts locating once they are granted. */
    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions: String) {
        // Asks for the three location permissions whatever is passed in. requestEach emits one
        // result per permission, so the flag is stored on each result, and requestLocation can run
        // once for every permission that is granted.
        RxPermissions(this).requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
            .subscribe { permission ->
                HMMmkvUtil.set("is_request_location", true)
                if (permission!!.granted) {
                    requestLocation()
                } else if (permission.shouldShowRequestPermissionRationale) {
                }
            }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // The executor, display listener, timer and handler callbacks are all released here, so
        // none of them outlives the activity.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.cancel()
        handler.removeCallbacksAndMessages(null)
    }


    override fun onPause() {
        super.onPause()

        // Copied into a local val so that the null check smart-casts it.
        val cameraProvider = cameraProvider
        if (cameraProvider != null) {
            isPauese = true
            // Unbinding releases the camera while the activity is in the background; onResume
            // rebinds it through startCamera.
            cameraProvider.unbindAll()
        }

    }


    override fun onResume() {
        super.onResume()
        if (isPauese) {
            startCamera()
        }
    }


    override fun onBackPressed() {

        // States 1 and 3 clear the captures and restore the controls. State 2 also cancels the
        // timer and the job, then resets the burst view after 500 ms on the main dispatcher. Every
        // branch finishes the activity.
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
        // Flips between the default back and front selectors and rebinds right away, so the
        // preview switches without any other step.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Clears the shown captures and the temporary shots in the cache folder, and puts the preview
     * back over the first cell, so that a retake or a reset starts empty. Burst pictures stay.
     */
    fun cleanImageCache() {
        currentPhotographNumber = 0
        // Gravity and top margin are reset on the shared params object, so the preview returns to
        // the top of its frame when initCameraView sets these params again.
        layoutParams?.gravity = Gravity.TOP
        layoutParams?.topMargin = 0
        Glide.with(this).clear(findViewById<ImageView>(R.id.home_camera_image_show))
        // Only .jpg files in the external cache folder match, which is where takePicture writes
        // its temporary shots.
        externalCacheDir?.listFiles { file -> file.name.endsWith(".jpg") }?.forEach { it.delete() }
        // Rebuilding the layout also empties every collage cell, because each branch of
        // initCameraView inflates a fresh grid.
        initCameraView()
    }

    /** The display's width, the base of every preview size. */
    internal val screenWidth: Int
        get() = getScreenWidth()

    /**
     * Exposes the lazy folder path. takePictureAndSaveImage creates the folder when it is missing.
     */
    fun getOutputDirectory(): String = outputDirectory
}
