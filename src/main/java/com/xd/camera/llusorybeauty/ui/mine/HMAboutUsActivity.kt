/*
 * Shows an about screen with a fixed title, the app's version label and a back icon that closes
 * it.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMAppUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil

class HMAboutUsActivity : BaseHMActivity() {

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_about_us_sup
    }

    override fun initData() {
        // Pads the top bar for the status bar height before the status bar mode is set.
        HMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        HMStatusBarUtil.darkMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a V prefix, so 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${HMAppUtils.getAppVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Back only finishes this activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


}
