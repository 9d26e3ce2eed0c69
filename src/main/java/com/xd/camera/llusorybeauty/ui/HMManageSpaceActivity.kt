/*
 * Declares a screen whose only behavior is returning act_hmmanage_space as its layout id; the view
 * and data setup overrides are empty.
 */
package com.xd.camera.llusorybeauty.ui

import android.os.Bundle
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity

class HMManageSpaceActivity : BaseHMActivity() {
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.act_hmmanage_space
    }
}
