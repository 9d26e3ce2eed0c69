/*
 * Each call installs a new click listener with its own last-fire time, replacing any listener the
 * view had.
 */
package com.xd.camera.llusorybeauty.util

import android.os.SystemClock
import android.view.View

object HMRxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /** A click that fires at most once a second. */
    fun doubleClick(view: View, onEvent: OnEvent) = doubleClick2(view, 1000, onEvent)

    /** A click that fires at most once per [interval] milliseconds. */
    fun doubleClick2(view: View, interval: Long, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Skipped clicks do not move the window: with 1000 ms, taps at 5000, 5600 and 6100
            // fire at 5000 and 6100.
            if (last == 0L || now - last >= interval) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
