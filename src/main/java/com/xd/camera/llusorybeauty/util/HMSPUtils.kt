/*
 * Wraps one lazily created SharedPreferences file, hm_settings, opened private to the app;
 * getBoolean returns defValue when the key is missing.
 */
package com.xd.camera.llusorybeauty.util

import android.content.Context
import com.xd.camera.llusorybeauty.app.HMMyApplication

/** The app's settings (SharedPreferences), such as "camera_mirror". */
class HMSPUtils private constructor() {
    private val prefs = HMMyApplication.CONTEXT.getSharedPreferences("hm_settings", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    companion object {
        private val sInstance by lazy { HMSPUtils() }
        fun getInstance() = sInstance
    }
}
