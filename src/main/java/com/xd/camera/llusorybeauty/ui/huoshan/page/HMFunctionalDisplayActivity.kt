/*
 * Shows an introduction screen for one photo feature, chosen by the "contentType" int extra, and
 * then sends the user to the picture picker once storage permissions are granted. initView reads
 * the extra into intentType, fills in the title, message and Lottie animation for codes 11 to 18,
 * and wires up the back and use buttons. The use button runs checkAndRequestPermission. That
 * method either asks the system for permission or checks the current grant, then calls toEditType
 * or showPermissionDialog. toEditType passes intentType on to HMSelectPictureBaseVMActivity and
 * closes this screen, while the lifecycle overrides pause, resume and cancel the animation.
 */
package com.xd.camera.llusorybeauty.ui.huoshan.page

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.ui.huoshan.camera.HMSelectPictureBaseVMActivity
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMPermissionUtil
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil

class HMFunctionalDisplayActivity : BaseHMActivity() {
    /**
     * A new dialog is stored here on each showPermissionDialog call, replacing any earlier one.
     */
    private var wmPermissionsDialog: HMPermissionsTipDialogHM? = null
    /**
     * Defaults to 1 when the extra is missing. No branch in initView matches 1, so the layout's
     * own texts stay. The value is forwarded unchanged to the picker.
     */
    private var intentType = 1

    /**
     * Spread into requestEachCombined on the first tap and passed whole to HMPermissionUtil.isGran
     * on later taps.
     */
    val storagePermissions = arrayOf(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The Disposable returned by subscribe is not kept, which is what this lint suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The flag is stored before the request is made, so the system prompt appears only on the
        // first tap. Every later tap, even after a denial, takes the else branch, which only
        // checks the grant and never prompts again.
        if (!HMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            HMMmkvUtil.set("isHomeFragmentReqPer", true)
            // requestEachCombined emits one result for all entries in storagePermissions, so the picker opens once.
            RxPermissions(this).requestEachCombined(*storagePermissions)
                .subscribe { permissionResult: Permission ->
                    if (permissionResult.granted) {
                        //权限通过
                        toEditType()
                    } else if (permissionResult.shouldShowRequestPermissionRationale) {
                        //权限拒绝
                        showPermissionDialog()
                    } else {
                        // A denial with no rationale to show lands here and gets the same dialog
                        // as the branch above.
                        showPermissionDialog()
                    }
                }
        } else {
            // No prompt on this path. If the user has since granted storage in system settings,
            // this goes straight to toEditType.
            if (HMPermissionUtil.isGran(storagePermissions, this)) {
                //权限通过
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // Builds the dialog with mode 2 as shown. Its confirm button is the only action wired
        // here.
        wmPermissionsDialog = HMPermissionsTipDialogHM(this, 2)
        wmPermissionsDialog?.let {
            it.setOnSelectButtonListener(object : HMPermissionsTipDialogHM.OnSelectQuitListener {
                override fun sure() {
                    // Opens the settings screen through HMPermissionUtil. The result is not
                    // observed, so after returning the user must tap the use button again, which
                    // then reaches the isGran check.
                    HMPermissionUtil.GoToSetting(this@HMFunctionalDisplayActivity)
                }
            })
        }
        wmPermissionsDialog?.show()
    }

    private fun toEditType() {
        // loadFull wraps the navigation. The lambda starts the picker and closes this activity.
        loadFull(this) {
            startActivity(Intent(this, HMSelectPictureBaseVMActivity::class.java).apply {
                // The feature code passes through as is, so a screen opened with 13 opens the
                // picker with contentType 13.
                putExtra("contentType", intentType)
                putExtra("isCameraToGallery", false)
            })
            // Finishing here means pressing back in the picker does not return to this
            // introduction screen.
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // The whole body sits inside this let, including the button wiring, so the buttons work
        // only when an intent is present.
        intent?.let {
            intentType = intent.getIntExtra("contentType", 1)
            // Each branch sets the title, the message, the Lottie image folder and the JSON file
            // under its own display_ asset directory, then starts playback. Any other code leaves
            // the layout's defaults in place and plays nothing.
            when (intentType) {
                11 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                12 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                13 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                14 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                15 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                16 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                17 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                18 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
            }

            // The back button's clicks go through HMRxUtils.doubleClick, and the callback just
            // finishes the screen.
            HMRxUtils.doubleClick(findViewById(R.id.functional_display_back), object : HMRxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })
            // The use button starts the permission flow. Navigation happens only after the grant
            // is confirmed.
            HMRxUtils.doubleClick(
                findViewById(R.id.tv_functional_display_immediate_use),
                object : HMRxUtils.OnEvent {
                    override fun onEventClick() {
                        checkAndRequestPermission()
                    }
                })
        }
    }

    override fun setLayoutId() = R.layout.activity_functional_display

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation when the screen is destroyed.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity is paused.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onRestart() {
        super.onRestart()
        // Playback resumes only here, which runs after the activity was stopped, for example on
        // return from the settings page. A pause with no stop reaches onResume but not onRestart,
        // so in that case the animation stays paused.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }

}
