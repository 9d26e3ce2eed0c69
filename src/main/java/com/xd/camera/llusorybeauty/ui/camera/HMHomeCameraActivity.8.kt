package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.HMPopup
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import permissions.rx.helper.RxPermissions
import timer.countdown.core.CountDownTimer

// This file shows part 9 of 10 of the HMHomeCameraActivity class: the activity's
// start-up wiring, where it sets up the preview, the listeners and the click handlers.
// Members used here that are declared in other parts:
//   fun checkAndRequestPermission1(i: Int, isShowVideo: Boolean)
//   fun cleanImageCache()
//   val screenWidth: Int
//   fun initCameraView()
//   private fun initHomeCameraView()
//   private fun initPopWindow()
//   fun startCamera()
//   private fun takePicture()
//   private fun toDownload()
//   private fun toLp()
//   private fun toPT()
//   override fun onBackPressed()
//   private val displayManager: DisplayManager
class HMHomeCameraActivity : HMBaseHomeCameraActivity() {

    var currentViewState = 0
    var photographTimes = 1
    var intentType: Int = 1
    var photographType = 0
    lateinit var layoutParams: FrameLayout.LayoutParams
    var isJigsawed = false

    var displayId = -1
    var cameraSize: Size? = null

    var isTake = false
    var jigsawPopup: HMPopup? = null
    lateinit var cameraExecutor: ExecutorService
    lateinit var mTimer: CountDownTimer

    var num = 4 / 7.toDouble()

    // Watches display changes for the camera preview
    val displayListener = DisplayListener1(this)

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(
            this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))

        // Without the extra this is false.
        isTake = intent.getBooleanExtra("isTake", false)

        // The default of 1 matches the field's initial value.
        intentType = intent.getIntExtra("type",1)

        // The preview is sized at a 4:7 height-to-width ratio. For example, a screenWidth of 1080
        // gives 0.5714 × 1080 = 617.14, which truncates to a height of 617.
        cameraSize = Size(screenWidth, (num * screenWidth).toInt())

        // A single thread runs camera work one task at a time, in submission order.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler means display callbacks arrive on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener, null)

        // The view's display is null until it is attached, so displayId is read inside post(). It
        // has to be set there before startCamera() runs.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
            startCamera()
        }


        Thread(InitV2).start()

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
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_proportion),100,InitV4(this))

        //切换镜头
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_switch), InitV5(this))

        //去拼图
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_jigsaw),500, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toPT()
            }
        })

        //返回正常模式
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_jigsaw_return), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                // Leaving jigsaw mode also resets photographTimes to 1 and photographType to 0, so
                // the next shutter press takes a single normal picture.
                isJigsawed = !isJigsawed
                photographTimes = 1
                var drawable = resources.getDrawable(R.mipmap.icon_home_camera_continuous, null)
                // setCompoundDrawables draws nothing unless bounds are set first; here they are
                // the drawable's minimum size.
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
                // The popup is shown first and the current photographType is checked after, so the
                // highlighted item matches the active style.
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
                // The permission is checked on every press. If it is not granted, nothing is
                // captured and a request is made instead.
                if (RxPermissions(this@HMHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    // With one shot per press the picture is taken at once. Any other count enters
                    // the timed burst state below.
                    if (photographTimes == 1) {
                        takePicture()
                    } else {

                        // State 2 marks the countdown. Every other control is hidden so only the
                        // cancel button stays usable.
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

                        // mTimer is lateinit and must be assigned before the first burst press, or
                        // this throws.
                        mTimer.start()
                    }
                } else {
                    checkAndRequestPermission1(0, true)

                }
            }
        })

        //还原拍照状态
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_image_cancel), InitV10(this))

        //去连拍
        HMRxUtils.doubleClick2(findViewById(R.id.home_camera_image_continuous),500, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toLp()
            }
        })

        //点击连拍提示页 关闭
        HMRxUtils.doubleClick(findViewById(R.id.home_camera_tip_close), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                // This resets the same continuous-shot state as the jigsaw return handler. It
                // leaves isJigsawed and photographType unchanged.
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
                // Cached images are cleared before the view is rebuilt, so a retake starts with
                // none.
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
        HMRxUtils.doubleClick(findViewById(R.id.ll_shuiyin), InitV15(this))

        //不允许再位置店铺 关闭
        HMRxUtils.doubleClick(findViewById(R.id.ll_weizhi_nom), InitV16(this))


    }


}
