/*
 * The launcher screen: one container whose fragment the two tab views swap, plus a one-time
 * agreement prompt that gates SDK start-up. initView adds the home fragment. initData checks
 * HMAppConfig.isAgree and, if it is false, shows an AlertDialog that cannot be cancelled. Its
 * buttons either store the agreement and call initSDK, or finish the activity.
 */
package com.xd.camera.llusorybeauty.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.home.HMHomeFragment
import com.xd.camera.llusorybeauty.ui.mine.HMMineDocumentFragment

/**
 * The launcher: hosts the home screen or my documents (the bar below switches) and, until the user has agreed, first asks for the agreement.
 * Agreeing stores it and starts the SDKs that HMMyApplication held back; refusing closes the app.
 */
class HMMainActivity : BaseHMActivity() {
    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would stack a second home page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main_container, HMHomeFragment()).commit()
        }
        findViewById<View>(R.id.tv_main_home).setOnClickListener { show(HMHomeFragment::class.java) }
        findViewById<View>(R.id.tv_main_mine).setOnClickListener { show(HMMineDocumentFragment::class.java) }
    }

    private fun show(page: Class<out Fragment>) {
        // Replacing by class creates a fresh fragment on every tap, so a page's state is not kept
        // between switches.
        supportFragmentManager.beginTransaction().replace(R.id.fl_main_container, page, null).commit()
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
