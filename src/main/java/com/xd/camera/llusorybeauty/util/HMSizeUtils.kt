/*
 * Converts dp to pixels, rounded: 10 dp at density 2.625 gives 26.
 */
package com.xd.camera.llusorybeauty.util

import android.content.Context

object HMSizeUtils {
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
