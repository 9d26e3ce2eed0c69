/*
 * Date helpers that work with plain int arrays instead of Calendar objects.
 */
package com.xd.camera.llusorybeauty.ui.diary.calcore.utils

import java.util.Calendar

object CalendarHMUtil {
    /** Today as year, month (1-12), day. */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        // Calendar counts months from 0, so 1 is added; March comes out as 3.
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /** "2024.3" or "2024.3.8" as its numbers. */
    fun strToArray(date: String): IntArray = date.split(".").map { it.trim().toInt() }.toIntArray()
}
