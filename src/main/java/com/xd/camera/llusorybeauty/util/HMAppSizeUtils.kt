/*
 * Compares dotted version names numerically, padding the shorter one with zeros.
 */
package com.xd.camera.llusorybeauty.util

object HMAppSizeUtils {
    /**
     * True when remote is a newer version name than current, compared part by part as numbers
     * ("1.10" > "1.9", "1.0.1" > "1.0"); a part that is not a number counts as 0.
     */
    fun isUpdata(current: String, remote: String): Boolean {
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first differing part decides: "2.0" against "1.9.9" stops at 2 vs 1 and gives
            // false, while "1.0" and "1.0.0" never differ and also give false.
            if (x != y) return y > x
        }
        return false
    }
}
