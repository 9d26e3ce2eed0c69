/*
 * Reads the app's own version name from its package info; a missing versionName gives an empty
 * string.
 */
package com.xd.camera.llusorybeauty.util

import com.xd.camera.llusorybeauty.app.HMMyApplication

object HMAppUtils {
    fun getAppVersionName(): String {
        val context = HMMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
