package com.xd.camera.llusorybeauty.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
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

import countdown.timer.core.CountDownTimer
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主页相机页面
 */
class HMHomeCameraActivity : HMBaseHomeCameraActivity() {
    /**
     * Must be assigned before initCountDownTimerListener() runs, or reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mTimer: CountDownTimer
    /**
     * Greater than 1 makes initContinuousModelView() show the continuous-shooting tip instead of
     * the watermark, location and mark rows.
     */
    var photographTimes: Int = 0
    /**
     * Stays 0 until the popup callback stores the chosen value; 1 to 6 also pick the palaces icon.
     */
    var photographType: Int = 0
    var jigsawPopup: HMPopup? = null
    private fun initHomeCameraView() {
        // Runs on the main thread, so the views can be touched here, but the changes land about
        // 200 ms after this call returns.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
            // Only type 0 shows these three rows. Other types leave them as they were rather than
            // hiding them.
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }

    private fun initCountDownTimerListener() {
        mTimer.setListener(object : CountDownTimer.Listener {
            // Held weakly so the timer listener does not keep the activity alive. Once it is
            // collected, get() returns null and every update below is skipped.
            private var lowHomeCamera: WeakReference<HMHomeCameraActivity> =
                WeakReference(this@HMHomeCameraActivity)

            // The chronometer is hidden when the countdown ends.
            override fun onFinish(time: Long) {
                lowHomeCamera.let {
                    it.get()?.findViewById<TextView>(R.id.home_camera_chronometer)?.visibility =
                        View.GONE
                }
            }

            // Integer division drops the leftover milliseconds, so 75000 ms shows "01:15".
            override fun onToMinute(time: Long) {
                lowHomeCamera.let {
                    it.get()?.findViewById<TextView>(R.id.home_camera_chronometer)?.text =
                        "0" + ((time / 1000) / 60).toString() + ":" + ((time / 1000) % 60).toString()
                }
            }

            // Only the seconds part is shown, so 42500 ms shows "00:42".
            override fun onToSecond(time: Long) {
                lowHomeCamera.let {
                    it.get()?.findViewById<TextView>(R.id.home_camera_chronometer)?.text =
                        "00:" + ((time / 1000) % 60).toString()
                }
            }

            // Same text as onToMinute. The millisecond part is not displayed.
            override fun onToMinuteMillisecond(time: Long) {
                lowHomeCamera.let {
                    it.get()?.findViewById<TextView>(R.id.home_camera_chronometer)?.text =
                        "0" + ((time / 1000) / 60).toString() + ":" + ((time / 1000) % 60).toString()
                }
            }

            // Same text as onToSecond. The millisecond part is not displayed.
            override fun onToSecondMillisecond(time: Long) {
                lowHomeCamera.let {
                    it.get()?.findViewById<TextView>(R.id.home_camera_chronometer)?.text =
                        "00:" + ((time / 1000) % 60).toString()
                }
            }
        })
    }

    /**
     * Unlike initHomeCameraView, this runs immediately and also hides the chronometer and the
     * cancel button.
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
        // With more than one shot the tip is shown, and the watermark, location and mark rows keep
        // whatever visibility they already had.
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

    /**
     * True only while the GPS provider is switched on. Network location is not considered.
     */
    private fun isGps(): Boolean {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun initPopWindow() {
        jigsawPopup = HMPopup(this)
        jigsawPopup!!.setCallBack(object : HMPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(agr_type: Int) {
                // Stored before initCameraView() is called, so that call runs with the new type
                // already in place.
                photographType = agr_type
                initCameraView()
                // Values 1 to 6 swap the palaces icon. Any other value, including 0, leaves the
                // current icon untouched.
                when (agr_type) {
                    1 -> {
                        val drawable =
                            resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                                null
                            )
                        // setCompoundDrawables uses the drawable's bounds as they are, so without
                        // explicit bounds the icon would be drawn with zero size.
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        // The icon goes in the top slot. The left, right and bottom drawables are
                        // cleared to null.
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
}
