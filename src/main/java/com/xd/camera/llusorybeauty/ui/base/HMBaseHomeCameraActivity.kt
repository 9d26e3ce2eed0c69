/*
 * Abstract base for the camera screens, with the same setup order as the other base activity: the
 * theme from getAppTheme, the subclass layout, portrait lock, registration with ActivityUtil,
 * system bar styling, then initV before initD, and removal from ActivityUtil in onDestroy.
 */
package com.xd.camera.llusorybeauty.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.util.ActivityUtil

import com.gyf.immersionbar.ImmersionBar

/**
 * 基础Activity，功能格式化,相机界面用
 */
abstract class HMBaseHomeCameraActivity : AppCompatActivity() {
    /**
     * Always returns AppTheme, and onCreate applies it before super.onCreate.
     */
    fun getAppTheme(): Int {
        return R.style.AppTheme
    }

    abstract fun setLayoutId(): Int
    abstract fun initV(savedInstanceState: Bundle?)
    abstract fun initD()
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //固定竖屏
        } catch (e: Exception) {
            // 忽略无法设置方向的情况
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    /**
     * The view hook runs before the data hook; subclasses may override this order.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    open fun initImmersionBar() {
        //在BaseActivity里初始化
        val mImmersionBar: ImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fullScreen(true)
        // This uses the color_ffffff resource as the status bar color.
        mImmersionBar.statusBarColor(R.color.color_ffffff)
        mImmersionBar.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the addActivity call made in onCreate.
        ActivityUtil.getInstance().finishActivity(this)
    }
}
