/*
 * A single callback, fired by CalendarHMView after each month step.
 */
package com.xd.camera.llusorybeauty.ui.diary.calcore.listener

/** Told when the calendar shows another month: its page position and date (year, month). */
interface OnPagerHMChangeListener {
    fun onPagerChanged(position: Int, date: IntArray)
}
