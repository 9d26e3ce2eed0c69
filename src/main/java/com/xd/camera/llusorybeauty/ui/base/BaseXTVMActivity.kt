/*
 * Overrides initActivity to create the view model and register its observers before the base setup
 * runs, so initView and initData can use mViewModel.
 */
package com.xd.camera.llusorybeauty.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** A BaseHMActivity with a view model: mViewModel is made and observed before initView runs. */
abstract class BaseXTVMActivity<VM : ViewModel> : BaseHMActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM
    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
