package com.xd.camera.llusorybeauty.ui.diary.calcore.bean

/** A day of the calendar: solar is year, month, day. */
class DateHMBean(val solar: IntArray)
