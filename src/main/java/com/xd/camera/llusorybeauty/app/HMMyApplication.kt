/*
 * Sets up the app process: it installs MultiDex, initialises MMKV and, on Android P and later,
 * gives each non-main process its own WebView data directory. Only the process named PROCESSNAME
 * goes on to start Koin, show the front notification and store the channel under "dst_chl", which
 * is read back as the channel header for API calls. When the user has agreed, it also initialises
 * Umeng, which registers this class for the activity callbacks that keep ActivityUtil updated.
 */
package com.xd.camera.llusorybeauty.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import androidx.multidex.MultiDex

import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.ext.HMFrontNotify
import com.xd.camera.llusorybeauty.util.ActivityUtil
import com.xd.camera.llusorybeauty.util.HMChannelUtil
import com.xd.camera.llusorybeauty.util.HMMmkvUtil

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class HMMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    val PROCESSNAME = "com.xd.camera.llusorybeauty"

    companion object {
        /**
         * Reading CONTEXT before onCreate assigns it throws IllegalStateException from the notNull
         * delegate.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    public override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // Runs before onCreate, so classes in secondary dex files can be loaded from then on.
        MultiDex.install(context)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // On P and later WebView does not allow processes to share one data directory, so
            // every process other than the default one, named after the package, gets a suffix.
            if (packageName != processName) WebView.setDataDirectorySuffix(
                processName!!
            )
        }

        // Secondary processes stop here, after only the MMKV and WebView setup.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))){
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@HMMyApplication)
            modules(appModule)
        }
        HMFrontNotify.showNotification(this)
        initConfig()
        if (HMAppConfig.isAgree){
            initSDK()
        }

    }

    fun initSDK(){
        //初始化预约 上报一些数据用的
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", HMChannelUtil.getChannel(this))
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", HMChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // Activity callbacks arrive only once this runs, so ActivityUtil is not updated until the
        // SDK is initialised.
        registerActivityLifecycleCallbacks(this)
    }

    // 当前进程名: from P the platform reports it; before P it is read from /proc/self/cmdline
    private fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        try {
            // cmdline is padded with NUL characters, and trimming every char up to a space removes
            // them. Any failure, including a null read, falls through to return null.
            return BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun initConfig() {
        HMMmkvUtil.set("dst_chl", HMChannelUtil.getChannel(this))
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Called on every resume, not only once per activity.
        ActivityUtil.getInstance().addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.getInstance().finishActivity(activity)
    }

}
