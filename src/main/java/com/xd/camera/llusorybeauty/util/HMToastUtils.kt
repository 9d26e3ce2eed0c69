/*
 * Shows short or long toasts with the application context, so callers need no activity at hand.
 */
package com.xd.camera.llusorybeauty.util

import android.widget.Toast
import com.xd.camera.llusorybeauty.app.HMMyApplication

object HMToastUtils {
    fun showShort(text: String) = Toast.makeText(HMMyApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()

    fun showLong(text: String) = Toast.makeText(HMMyApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
}
