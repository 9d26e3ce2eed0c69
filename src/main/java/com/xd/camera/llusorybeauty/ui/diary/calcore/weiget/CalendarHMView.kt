/*
 * Rebuilds the month from plain TextViews on every change instead of reusing cells. setInitDate
 * and setSingleDate only store arrays and return the view for chaining, and nothing is drawn until
 * init, so they must be called before it. lastMonth, nextMonth and a tapped cell change month or
 * chosen, redraw, and then notify the pager or choose listener. Diary marks are read again from
 * DiaryHMUtils on each redraw.
 */
package com.xd.camera.llusorybeauty.ui.diary.calcore.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.diary.DiaryHMUtils
import com.xd.camera.llusorybeauty.ui.diary.calcore.bean.DateHMBean
import com.xd.camera.llusorybeauty.ui.diary.calcore.listener.OnPagerHMChangeListener
import com.xd.camera.llusorybeauty.ui.diary.calcore.listener.OnSingleHMChooseListener
import com.xd.camera.llusorybeauty.ui.diary.calcore.utils.CalendarHMUtil
import java.util.Calendar

/**
 * A month calendar: the weekdays, then the month's days in weeks starting on Sunday. One day is
 * chosen; days holding a diary are marked. Pages are months counted from 1900.1.
 */
class CalendarHMView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Only entries 0 and 1 (year and month) are read; the day entry from today's date is ignored.
     */
    private var month = CalendarHMUtil.getCurrentDate()
    /**
     * Stays null until a day is set or tapped; while it is null no cell is highlighted, because
     * contentEquals against null is false.
     */
    private var chosen: IntArray? = null
    private var singleListener: OnSingleHMChooseListener? = null
    private var pagerListener: OnPagerHMChangeListener? = null

    init {
        orientation = VERTICAL
    }

    /** The month shown first, "year.month". */
    fun setInitDate(date: String): CalendarHMView {
        month = CalendarHMUtil.strToArray(date)
        return this
    }

    /** The day chosen first, "year.month.day". */
    fun setSingleDate(date: String): CalendarHMView {
        chosen = CalendarHMUtil.strToArray(date)
        return this
    }

    fun init() = refreshDay()

    fun setOnSingleChooseListener(listener: OnSingleHMChooseListener) {
        singleListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerHMChangeListener) {
        pagerListener = listener
    }

    fun lastMonth() = toMonth(-1)

    fun nextMonth() = toMonth(1)

    private fun toMonth(step: Int) {
        // Counts months since 1900.1 and adds the step: 2024.12 with step 1 gives 124*12+11+1 =
        // 1500, so the year becomes 1900+125 = 2025 and the month 1500%12+1 = 1.
        val position = (month[0] - 1900) * 12 + month[1] - 1 + step
        month = intArrayOf(1900 + position / 12, position % 12 + 1)
        refreshDay()
        // The listener runs after the redraw, so the new month is already laid out when it is
        // called.
        pagerListener?.onPagerChanged(position, month)
    }

    /** Lays out the shown month's days again, with the chosen day and the diary marks. */
    fun refreshDay() {
        // Every row, the weekday header included, is removed and built again.
        removeAllViews()
        var week = addWeek()
        "日一二三四五六".forEach { week.addView(cell(it.toString())) }
        // clear() zeroes the time fields; Calendar months count from 0, hence month[1]-1.
        val first = Calendar.getInstance().apply { clear(); set(month[0], month[1] - 1, 1) }
        // SUNDAY is 1, so a month that starts on Sunday gets no leading blanks and one that starts
        // on Saturday gets 6.
        val blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val days = first.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Times are turned into lists because IntArray compares by identity while lists compare by
        // content; diaries without a time are dropped.
        val marked = DiaryHMUtils.getDiaryList().mapNotNull { it.time?.toList() }.toSet()
        // Rounds the cells up to whole weeks: March 2024 starts on a Friday, so blanks is 5 and
        // days is 31, giving (5+31+6)/7*7 = 42 cells in six rows.
        for (i in 0 until (blanks + days + 6) / 7 * 7) {
            if (i % 7 == 0) week = addWeek()
            val day = i - blanks + 1
            if (day < 1 || day > days) {
                week.addView(cell(""))
                continue
            }
            val date = intArrayOf(month[0], month[1], day)
            val cell = cell(day.toString())
            if (date.contentEquals(chosen)) cell.setBackgroundResource(R.color.diary_chosen_day)
            if (date.toList() in marked) {
                cell.setTextColor(resources.getColor(R.color.color_ff6a00, null))
                cell.setTypeface(null, Typeface.BOLD)
            }
            // The redraw moves the highlight before the listener runs; the view passed is the
            // tapped cell, which that redraw has already removed from the layout.
            cell.setOnClickListener {
                chosen = date
                refreshDay()
                singleListener?.onSingleChoose(it, DateHMBean(date))
            }
            week.addView(cell)
        }
    }

    /**
     * Adds a new row, horizontal by default, at full width below the previous rows.
     */
    private fun addWeek() = LinearLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.color_333333, null))
        // Width 0 with weight 1 splits each row into seven equal columns; the height is 40dp in
        // pixels, for example 110 at density 2.75.
        layoutParams = LayoutParams(0, (40 * resources.displayMetrics.density).toInt(), 1f)
    }
}
