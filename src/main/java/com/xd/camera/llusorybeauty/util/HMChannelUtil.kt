/*
 * Reads a string meta-data value from the app's own manifest; a missing block, a missing key or a
 * non-string value all give an empty string.
 */
package com.xd.camera.llusorybeauty.util

import android.content.Context
import android.content.pm.PackageManager

object HMChannelUtil {
    /** The distribution channel, from the manifest's CHANNEL meta-data; "" when it has none. */
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
