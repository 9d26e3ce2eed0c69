/*
 * Calendar.MONTH is zero-based, so it indexes months directly: January is 0 and gives 一月.
 */
package com.xd.camera.llusorybeauty.util

import java.util.Calendar

object HMDateUtils {
    private val months = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二")

    /** The current month in Chinese numerals, e.g. "十二月". */
    fun currentMonthUp(): String = months[Calendar.getInstance().get(Calendar.MONTH)] + "月"
}
