package com.xd.camera.llusorybeauty.ui

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.home.HMHomeFragment

/**
 * The launcher: hosts the home screen and, until the user has agreed, first asks for the agreement.
 * Agreeing stores it and starts the SDKs that HMMyApplication held back; refusing closes the app.
 */
class HMMainActivity : BaseHMActivity() {
    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main_container, HMHomeFragment()).commit()
        }
    }

    override fun initData() {
        if (!HMAppConfig.isAgree) {
            AlertDialog.Builder(this)
                .setTitle(R.string.main_agreement_title)
                .setMessage(R.string.main_agreement_text)
                .setCancelable(false)
                .setPositiveButton(R.string.main_agree) { _, _ ->
                    HMAppConfig.saveAgreement(true)
                    (application as HMMyApplication).initSDK()
                }
                .setNegativeButton(R.string.main_disagree) { _, _ -> finish() }
                .show()
        }
    }
}
