/*
 * Abstract base for app screens that fixes the order of setup: onCreate applies the theme,
 * inflates the subclass layout, locks portrait, registers the activity with ActivityUtil, styles
 * the system bars, then calls initView before initData. onDestroy removes the activity from
 * ActivityUtil again. A single progress dialog fragment is created lazily and reused by the show
 * and dismiss methods.
 */
package com.xd.camera.llusorybeauty.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.getAppTheme
import com.xd.camera.llusorybeauty.ui.HMProgressDialogFragment
import com.xd.camera.llusorybeauty.util.ActivityUtil

import com.gyf.immersionbar.ImmersionBar

abstract class BaseHMActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views created during setup use it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //固定竖屏
        } catch (e: Exception) {
            // 忽略无法设置方向的情况
        }
        // This registration is paired with finishActivity in onDestroy.
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initActivity(savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    /**
     * Views are built before data is loaded, so initData can use views set up in initView;
     * subclasses may override this order.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }


    open fun initImmersionBar() {
        //在BaseActivity里初始化
        val mImmersionBar: ImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fullScreen(true)
        mImmersionBar.statusBarColor(R.color.white)
        mImmersionBar.init()

    }

    /**
     * Created on the first showProgressDialog call and kept for the activity's lifetime.
     */
    private lateinit var progressDialogFragment: HMProgressDialogFragment
    fun showProgressDialog(resId: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = HMProgressDialogFragment.newInstance()
        }
        // Calling show again while the fragment is already added would add the same fragment a
        // second time, so repeated calls do nothing.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, resId, false)
        }
    }

    fun dismissProgressDialog() {
        // The initialization check lets this run safely before any dialog was shown;
        // dismissAllowingStateLoss still works after the activity state has been saved.
        if (this::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

}
