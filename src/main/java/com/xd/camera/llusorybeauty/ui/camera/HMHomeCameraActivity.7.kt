package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.dialog.HMMarkLocationTipDialogHM
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMPermissionUtil
import u306fu3053u3089u3053u3089u3089u306fu3061u3089.u3061u3089u306fu306f.u3053u3053u3089u3089u3061u3089.u3061u3061u306fu3061

class HMHomeCameraActivity : HMBaseHomeCameraActivity() {

    //Clock and location
    private var sheetDialogYJ: HMMarkDialog? = null
    //Curr clock model
    private var curMode: HMMarkMode? = null

    //Stitch available
    private var isJigsawed = false
    private var photographType = 0

    override fun setLayoutResID() {
        type = 1
    }

    /**
     * Open Location
     */
    fun toLocation() {
        // Location needs a chosen mark mode and a visible mark overlay. Burst and jigsaw modes
        // hide home_camera_mark, so in those modes only the tip dialog is shown.
        if (null == curMode) {
            HMMarkLocationTipDialogHM(this).show()
            return
        }
        if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility != View.VISIBLE) {
            HMMarkLocationTipDialogHM(this).show()
            return
        }
        if (!checkPermission()) {
            // When this stored flag is true, the system prompt is skipped and the tip dialog sends
            // the user to app settings instead.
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
            // Location is requested only once every check above has passed.
            requestLocation()
        }
    }

    /**
     * Continuous shooting made available
     */
    private fun toLp() {
        // Burst mode needs both storage permissions. Without them nothing changes, and the request
        // flow with code 0 runs instead.
        if (u3061u3061u306fu3061(this).らちはこは(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            u3061u3061u306fu3061(this).らちはこは(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            // The mode change happens only inside the loadInter callback.
            loadInter(this) {
                // Each tap moves burst mode through the cycle 1 → 5 → 10 → 1. Only the 1 and 5
                // branches start the shooting chain.
                when (photographTimes) {
                    10 -> {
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

                        // Leaving burst mode brings back the watermark, location and mark overlay
                        // that the 5 and 10 branches hide.
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE


                    }
                    1 -> {
                        photographTimes = 5
                        // The chain starts as soon as 5-shot mode is chosen, and it uses
                        // photographTimes as its remaining-shot counter.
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
        // Jigsaw mode needs the camera permission. Without it the state stays as it is.
        if (u3061u3061u306fu3061(this).らちはこは(Manifest.permission.CAMERA)) {
            loadInter(this) {
                // Toggling jigsaw always drops burst mode by setting photographTimes to 1 and
                // restoring the single-shot icon.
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
                // While jigsaw is on, the burst button, watermark, location and mark overlay are
                // hidden and the palaces and return buttons are shown. The else branch reverses
                // this.
                if (isJigsawed) {
                    // photographType picks the capture manager in setCountDownTimer, so it must
                    // stay in step with isJigsawed.
                    photographType = 1
                    val drawable1 =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_check_1, null)
                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        drawable1,
                        null,
                        null
                    )

                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                        View.GONE

                    val drawable11 =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                    drawable11.setBounds(0, 0, drawable11.minimumWidth, drawable11.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                        null,
                        drawable11,
                        null,
                        null
                    )

                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE


                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE





                } else {
                    photographType = 0
                    val drawable1 =
                        resources.getDrawable(R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        drawable1,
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
                // The camera view is re-initialised after every toggle, in both directions.
                initCameraView()
            }
        } else {
            checkAndRequestPermission1(0, true)
        }
    }

    private var wmPermissionsDialog: HMPermissionsTipDialogHM? = null
    private var photographTimes = 0

    //Continuous shooting time
    private fun initCountDownTimerListener() {
        // Each run takes one shot through countDownTimer, then counts photographTimes down and
        // re-posts itself 3000 ms later while it stays above 0. For example, 5 gives five shots
        // over 15 s, and it ends at 0 with the burst tip hidden.
        handler.postDelayed(object : Runnable {
            override fun run() {
                countDownTimer()
                photographTimes--
                if (photographTimes > 0) {
                    initCountDownTimerListener()
                } else {
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE
                }
            }
        }, 3000)
    }

    var savedUri: Uri? = null
    private var photographCount = 0

    /**
     * Type 0 (normal) uses manager 1 and sets photographCount to 10. Type 1 (jigsaw) uses manager
     * 2. Any other value falls back to manager 1.
     */
    override fun setCountDownTimer() {
        when (photographType) {
            0 -> {
                photographCount = 10
                getCurrencyManager(1).takePhoto(null, null, this::saveJpegPictureCallback)
            }
            1 -> {
                getCurrencyManager(2).takePhoto(
                    null,
                    null,
                    this::saveJpegPictureCallback
                )
            }
            else -> {
                getCurrencyManager(1).takePhoto(null, null, this::saveJpegPictureCallback)
            }
        }
    }

    /**
     * A Handler made with no Looper binds to the thread that builds the activity. The burst chain
     * posts its runnables there.
     */
    val handler: Handler = Handler()
    val ss: Array<String> = arrayOf()
    val ss1: Array<String> = arrayOf()
    private var curTemplate = 0

    /**
     * The base class saves the JPEG bytes first. The resulting Uri then decides the next screen.
     */
    private fun saveJpegPictureCallback(byteArray: ByteArray) {
        super.takePhoto(byteArray) {
            savedUri = it
            // In jigsaw mode, template 0 passes the image as "uri". Any other template passes it
            // as "palace_uri" along with the template number. Outside jigsaw mode the image goes
            // to HMEditingActivity as "uri".
            if (isJigsawed) {
                if (curTemplate == 0) {
                    startActivity(
                        Intent(
                            this@HMHomeCameraActivity,
                            HMJigsawActivity::class.java
                        )
                            .putExtra("uri", savedUri))
                } else {
                    startActivity(
                        Intent(
                            this@HMHomeCameraActivity,
                            HMJigsawActivity::class.java
                        )
                            .putExtra("palace_uri", savedUri)
                            .putExtra("curTemplate", curTemplate)
                    )
                }
            } else {
                startActivity(
                    Intent(
                        this@HMHomeCameraActivity,
                        HMEditingActivity::class.java
                    )
                        .putExtra("uri", savedUri))
            }

        }
    }

    fun toShuiyin() {
        // The dialog and its listener are created on first use, and the same instance is reused
        // after that.
        if (sheetDialogYJ == null) {
            sheetDialogYJ = HMMarkDialog(this)
            sheetDialogYJ?.setOnSelectModeListener(object : HMMarkDialog.OnSelectModeListener {
                override fun select(modeId: Int) {
                    // curMode is stored for every id, including ones that hide the overlay.
                    // toLocation checks both curMode and the overlay's visibility.
                    curMode = HMMarkMode.getModeById(modeId)
                    // Modes 1 and 3 share icon_tip_two, and modes 2 and 4 share icon_tip_three.
                    // Any other id hides the mark overlay.
                    when (modeId) {
                        1 -> {
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_mark_image).setImageResource(R.mipmap.icon_tip_two)
                        }
                        2 -> {
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_mark_image).setImageResource(R.mipmap.icon_tip_three)
                        }
                        3 -> {
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_mark_image).setImageResource(R.mipmap.icon_tip_two)
                        }
                        4 -> {
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_mark_image).setImageResource(R.mipmap.icon_tip_three)
                        }
                        else -> {
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                View.GONE
                        }
                    }
                }
            })
        }
        sheetDialogYJ?.show()
    }

    fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (hasPermission(permission)) {
                return false
            }
        }
        return true
    }
}
