// Stand-in for the Umeng analytics SDK (not served, and an analytics service): it records that it
// was set up and sends nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    var isInit = false

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String?) {
        isInit = true
    }

    /**
     * Ignored here; Umeng turns sub-process event collection on or off.
     */
    @JvmStatic
    fun setProcessEvent(enable: Boolean) {
    }
}
