/*
 * Builds the app's settings and agreements screen. It shows the version name and a push toggle,
 * and it links rows to an update check, agreement web pages, the about and feedback screens, and
 * two ways to remove an account. Each row click passes through HMRxUtils.doubleClick. Most rows
 * then log an analytics event, and every action runs inside the callback given to loadInter. The
 * update check runs a Retrofit request in a coroutine, reads the configValue JSON with Gson,
 * compares version names and shows a dialog or a toast. Both removal flows end by posting
 * mGoUnlockTask three seconds later. Dialogs are kept in fields and reused on later clicks.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMRetrofitClient
import com.xd.camera.llusorybeauty.bean.HMSupUpdateInfoBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateRequest
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.config.HMScanAC
import com.xd.camera.llusorybeauty.dialog.HMNewVersionDialog
import com.xd.camera.llusorybeauty.dialog.XTDeleteDialogHM
import com.xd.camera.llusorybeauty.dialog.XTDeleteUserDialogHM
import com.xd.camera.llusorybeauty.ext.click
import com.xd.camera.llusorybeauty.ext.loadGGNative
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.web.HMWebHelper
import com.xd.camera.llusorybeauty.util.ActivityUtil
import com.xd.camera.llusorybeauty.util.HMAppSizeUtils
import com.xd.camera.llusorybeauty.util.HMAppUtils
import com.xd.camera.llusorybeauty.util.HMChannelUtil
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMScanResultUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Its views come from the layout id that setLayoutId returns, and initView and initData look them
 * up by id, so both depend on that layout being in place.
 */
class HMProtectActivity : BaseHMActivity() {

    override fun initData() {
        // The native ad goes into fl_n_a with an empty callback, so nothing else on the screen
        // waits for it or reacts to it.
        loadGGNative(this, findViewById<FrameLayout>(R.id.fl_n_a)) {}
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_pro_top))
        // The shown text is the version name with "V " in front, so a version name of 1.2.0
        // displays as "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V ${HMAppUtils.getAppVersionName()}"
        // The button's selected state mirrors the stored push flag, and each press flips it and
        // writes it back, so the view and HMScanAC.push stay equal.
        findViewById<ImageButton>(R.id.iv_check).isSelected = HMScanAC.getInstance().getPush()
        findViewById<ImageButton>(R.id.iv_check).click {
            // The interstitial's callback is empty, so the toggle flips at once instead of waiting
            // for the ad.
            loadInter(this) {}
            findViewById<ImageButton>(R.id.iv_check).isSelected = !findViewById<ImageButton>(R.id.iv_check).isSelected
            HMScanAC.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        //检测
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update1), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@HMProtectActivity, "jcgx")
                loadInter(this@HMProtectActivity) {
                    // The request names the app source, the install channel and the config key.
                    // The server answers with configValue, a JSON string holding the version
                    // details.
                    val updateRequest = HMSupUpdateRequest().apply {
                        appSource = "hmxj"
                        channelName = HMChannelUtil.getChannel(this@HMProtectActivity)
                        configKey = "version_message_info"
                    }
                    // The job runs on a scope of its own rather than one tied to this activity;
                    // updateJob only holds the most recent job.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // The coroutine runs on the main dispatcher, and the result carries
                            // code, data.status and data.configValue, which the checks below read
                            // in that order.
                            val updateApi = HMRetrofitClient(1).service.getUpdate(updateRequest)
                            // Any non-200 code in the answer, a null data object or an empty
                            // configValue ends in the same "already latest" toast.
                            if (updateApi.code == 200 && updateApi.data != null && !updateApi.data!!.configValue.isNullOrEmpty()) {
                                // Malformed JSON in configValue makes Gson throw, which falls into
                                // the catch and shows the failure toast.
                                val updateBean =
                                    updateApi.data!!.let { mBean ->
                                        Gson().fromJson(
                                            mBean.configValue,
                                            HMSupUpdateInfoBean::class.java
                                        )
                                    }
                                // Only status 1 leads to a version comparison, and any other
                                // status is reported as already up to date.
                                if (updateApi.data!!.status == 1) {
                                    // When the parsed bean has no versionId, neither a dialog nor
                                    // a toast appears, so the click seems to do nothing.
                                    if (updateBean?.versionId != null) {
                                        // The dialog appears only when isUpdata returns true for
                                        // the local version name and the server's versionId.
                                        // Otherwise the up-to-date toast is shown.
                                        if (HMAppSizeUtils.isUpdata(HMAppUtils.getAppVersionName(), updateBean.versionId!!)) {
                                            // versionBody, downloadUrl and mustUpdate are read
                                            // with !!, so a JSON entry lacking any of them throws
                                            // inside the try and ends in the failure toast
                                            // instead of a dialog.
                                            mVersionDialogPSGX = HMNewVersionDialog(
                                                this@HMProtectActivity,
                                                updateBean.versionId!!,
                                                updateBean.versionBody!!,
                                                updateBean.downloadUrl!!,
                                                updateBean.mustUpdate!!
                                            )
                                            // Each check that finds a newer version builds a new
                                            // dialog and stores it in mVersionDialogPSGX,
                                            // replacing the one from an earlier check.
                                            mVersionDialogPSGX!!.show()
                                        } else {
                                            HMToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    HMToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                HMToastUtils.showShort("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            // Network errors, Gson parse errors and the NullPointerExceptions from
                            // the !! reads above all land here: the check failed. A check cancelled
                            // as the screen closes shows nothing.
                            if (e is CancellationException) throw e
                            HMToastUtils.showShort("检查更新失败，请稍后重试")
                        }
                    }
                }
            }
        })
        //用户协议
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_invite1), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                // The event is logged at click time, before loadInter, so it is counted whether or
                // not the action behind the ad ever runs.
                MobclickAgent.onEvent(this@HMProtectActivity, "xhys")
                loadInter(this@HMProtectActivity) {
                    // The agreement page is opened by its key "user_agreement" together with its
                    // title and 0. The SDK list and personal information rows below pass only a
                    // key and a title.
                    HMWebHelper.showWeb(this@HMProtectActivity, "user_agreement", "用户协议", 0)
                }
            }
        })
        //关于我们
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_gywm), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@HMProtectActivity, "gywm")
                loadInter(this@HMProtectActivity) {
                    startActivity(Intent(this@HMProtectActivity, HMAboutUsActivity::class.java))
                }
            }
        })
        //意见反馈
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_yjfk), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@HMProtectActivity, "yjfk")
                loadInter(this@HMProtectActivity) {
                    startActivity(Intent(this@HMProtectActivity, HMFeedbackActivity::class.java))
                }
            }
        })
        //隐私
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@HMProtectActivity, "ysxy")
                loadInter(this@HMProtectActivity) {
                    HMWebHelper.showWeb(this@HMProtectActivity, "privacy_agreement", "隐私政策", 0)
                }
            }
        })
        // 用户注销协议
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HMProtectActivity) {
                    // The first dialog is created on the first click and reused afterwards. Its
                    // listener is set again on every click, replacing the previous one.
                    if (unRegistAccountDialogGX == null) {
                        unRegistAccountDialogGX = XTDeleteDialogHM(this@HMProtectActivity, 0)
                    }
                    unRegistAccountDialogGX!!.setSurekListen(object : XTDeleteDialogHM.OnClickListen {
                        override fun onClickAgree() {
                            // Agreeing here does not remove anything yet. It only opens the second
                            // confirmation dialog.
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialogGX!!.show()
                }
            }
        })
        // 删除用户数据
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HMProtectActivity) {
                    if (GXDeleteUserDialog == null) {
                        GXDeleteUserDialog = XTDeleteUserDialogHM(this@HMProtectActivity)
                    }
                    GXDeleteUserDialog!!.setSureListen(object : XTDeleteUserDialogHM.OnClickListen {
                        override fun onClickSure() {
                            // Confirming removes the user data after a toast and a delay of 3000
                            // ms on mHandler2, which leaves the toast time to be read before
                            // mGoUnlockTask closes the app.
                            Toast.makeText(this@HMProtectActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // Tapping sure again posts another copy of the task. The first copy to
                            // run clears the others still waiting on mHandler2.
                            mHandler2.postDelayed(mGoUnlockTask, 3000)
                        }
                    })
                    GXDeleteUserDialog!!.show()
                }
            }
        })
        //SDK

        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HMProtectActivity) {
                    // This row and the next log no analytics event before opening their page.
                    HMWebHelper.showWeb(this@HMProtectActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        //个人信息明示单
        HMRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_detailed), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HMProtectActivity) {
                    HMWebHelper.showWeb(this@HMProtectActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })
    }

    /**
     * 通知
     */
    private var notificationEnabled = false

    private var isPermissionGranted = false
    private var manufacturer: String? = null
    /**
     * Request codes 1 to 4 are fixed constants, each with its own value.
     */
    private val REQUEST_NOTIFA = 1 //notification

    private val REQUEST_BACKRUN = 2

    private val REQUEST_CODE_SET_WALLPAPER = 3

    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_protect_sup
    }

    private var updateJob: Job? = null

    private var mVersionDialogPSGX: HMNewVersionDialog? = null

    /**
     * mHandler is the one cleared in onDestroy. The delayed exit task is posted to mHandler2
     * instead.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private var mHandler2: Handler = Handler(Looper.getMainLooper())

    /**
     * The task first drops any other copies still waiting on mHandler2. It then resets the saved
     * agreement to false, turns push off and clears the scan history. Only after that does it
     * close every activity, so the reset state is already stored when the screens go away.
     */
    private val mGoUnlockTask = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        HMAppConfig.saveAgreement(false)
        HMScanAC.getInstance().push = false
        HMScanResultUtils.clearHistory()

        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * These dialogs are created on first use and kept for the activity's lifetime, so repeated
     * clicks show the same instance.
     */
    private var unRegistAccountDialogGX: XTDeleteDialogHM? = null
    private var unRegistAccountDialogTwoGX: XTDeleteDialogHM? = null
    private var GXDeleteUserDialog: XTDeleteUserDialogHM? = null


    override fun onDestroy() {
        super.onDestroy()
        // Callbacks still waiting on mHandler are removed so none run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        // An update check still running would show its answer on this closed screen.
        updateJob?.cancel()
    }


    /**
     * Shows the second confirmation for account removal, built with type 1 where the first dialog
     * uses 0. It is reached only from the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo() {
        // ---二次提示--2
        if (unRegistAccountDialogTwoGX == null) {
            // The second dialog is also created once and reused. Its listener is replaced every
            // time this method runs.
            unRegistAccountDialogTwoGX = XTDeleteDialogHM(this, 1)
        }
        // 二次确认
        unRegistAccountDialogTwoGX!!.setSurekListen(object : XTDeleteDialogHM.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                    this@HMProtectActivity, "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Account removal ends in the same mGoUnlockTask as deleting user data, so both
                // paths reset the same state and close the app after 3000 ms.
                mHandler2.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwoGX!!.show()
    }
}
