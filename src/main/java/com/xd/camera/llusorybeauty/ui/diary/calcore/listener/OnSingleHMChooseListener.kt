/*
 * A callback fired by CalendarHMView once a tapped day has become the chosen day and the calendar
 * has been redrawn.
 */
package com.xd.camera.llusorybeauty.ui.diary.calcore.listener

import android.view.View
import com.xd.camera.llusorybeauty.ui.diary.calcore.bean.DateHMBean

/** Told when a day is tapped; view is the day's cell. */
interface OnSingleHMChooseListener {
    fun onSingleChoose(view: View?, date: DateHMBean)
}
