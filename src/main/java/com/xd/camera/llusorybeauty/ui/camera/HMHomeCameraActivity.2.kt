package com.xd.camera.llusorybeauty.ui.camera

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.util.HMDateUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import u306fu3061u3061u306fu3089u3089u3089u3089u3053u306f.u3061u3089u3061u3053u3053u306fu3053u3053u3061.u3061u3061u306fu3061.u3053u3053u3089u3089u3061u3089

/**
 * home_camera页面
 */
class HMHomeCameraActivity : HMBaseHomeCameraActivity() {

    private var LeftCameraId: String? = null
    /**
     * Read only when getMarkView runs. Changing it does not rebuild a mark view that already
     * exists.
     */
    var curMode: HMMarkMode? = null

    /**
     * 获取添加标记view
     */
    private fun getMarkView(): View {
        // Read once per call, so a location stored after the view is built stays out of it until
        // getMarkView runs again.
        val home_location_aoiname = HMMmkvUtil.getString("location_city_aoiname")
        val mode2 = curMode?.type

        // Any type not listed here, including a null curMode, falls through to the mode 1 layout.
        return when (mode2) {
            1 -> {
                // Inflated with no parent, so layout params on the layout's root are ignored. The
                // caller must attach the view itself.
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                val tvLocation = inflate.findViewById<TextView>(R.id.tv_location)
                // A null or empty place name shows the fixed placeholder instead, which is the
                // same rule in every branch that has tv_location.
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
                // Mode 2 is the only layout whose tv_content is filled, with a fixed phrase plus
                // the app name.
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

            // Modes 6, 9 and 15 set no text, so they show only what their layouts define.
            6 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_6, null)
                inflate
            }

            7 -> {
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_7, null)
                val tvMonth = inflate.findViewById<TextView>(R.id.tv_month)
                // Mode 7 shows the month from HMDateUtils instead of a location.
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
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_9, null)
                inflate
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

                // Both coordinates must be present. If either is null or empty, both fields show
                // "--", so one value is never shown without the other.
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
                val inflate = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_15, null)
                inflate
            }

            else -> {
                // Same as mode 1. Keep the two in step if the default mark changes.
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
    private fun getScreenHeight() : Int {
        // Returns the display height minus the bottom edge of home_camera_top_all, e.g. 2340 - 180
        // = 2160 pixels. The bottom edge comes from the last layout pass, and measure(0, 0) does
        // not change it. Before the first layout it is 0, so the whole display height is returned.
        val dm = DisplayMetrics()
        //获取屏幕信息
        this.windowManager.defaultDisplay.getMetrics(dm)
        //获取控件宽高
        findViewById<RelativeLayout>(R.id.home_camera_top_all).measure(0, 0)
        //高度
        return dm.heightPixels - findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
    }
    //获取屏幕宽度
    private fun getScreenWidth() : Int {
        // Full display width in pixels. Unlike the height, nothing is subtracted.
        val dm = DisplayMetrics()
        //获取屏幕信息
        this.windowManager.defaultDisplay.getMetrics(dm)
        //宽度
        return dm.widthPixels
    }

    /**
     * TargetApi only silences lint for API 18 calls. It adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun hasPermission(permission: String): Boolean {
        // true when the permission has been denied
        return u3053u3053u3089u3089u3061u3089.ここららちら(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }
}
