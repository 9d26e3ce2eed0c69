/*
 * Returns the device maker from Build, guarded to a non-null string.
 */
package com.xd.camera.llusorybeauty.util

import android.os.Build

object HMDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""
}
