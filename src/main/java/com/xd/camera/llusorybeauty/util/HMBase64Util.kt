/*
 * encode turns null into an empty string; decode accepts wrapped or unwrapped text and throws
 * IllegalArgumentException on invalid Base64.
 */
package com.xd.camera.llusorybeauty.util

import android.util.Base64

/** Base64 on one line (no wrapping), as the effects service takes and gives pictures. */
object HMBase64Util {
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
