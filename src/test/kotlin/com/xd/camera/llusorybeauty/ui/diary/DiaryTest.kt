/*
 * Drives the diary screens end to end under Robolectric. Each test builds the calendar activity,
 * taps its views through small helpers, and follows the intent the calendar starts into a write
 * activity built from that same intent. Results are read back two ways: through DiaryHMUtils for
 * what is stored, and through the calendar's list adapter for what is shown. The helpers rely on a
 * fixed order: every tap first advances the main looper by a second, a list is measured and laid
 * out before a holder is fetched, and a dialog's items are clicked only after the tap that opened
 * it. stopKoin after each test clears the global Koin context so the next test's application can
 * start it again.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.diary.calcore.weiget.CalendarHMView
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    /**
     * Captured once per test instance, so every check in a test compares against the same moment.
     */
    private val now = Calendar.getInstance()
    /**
     * Holds year, 1-based month (Calendar.MONTH counts from 0) and day, the same three-int shape
     * that WriteRecordHMBean is given below.
     */
    private val today = intArrayOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))

    @After
    fun tearDown() = stopKoin()

    /**
     * setup() runs create, start and resume, so views can be found by id. Each call builds a fresh
     * instance, which is how the restart check reloads from storage.
     */
    private fun calendar(): DiaryCalendarActivityHM = Robolectric.buildActivity(DiaryCalendarActivityHM::class.java).setup().get()

    private fun click(view: View) {
        // Runs pending main-thread work and puts one second of fake time between taps, so code
        // comparing click times sees them as spaced apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    private fun clickItem(list: RecyclerView, position: Int) {
        // RecyclerView creates holders only during layout. Measuring at exactly 1080 wide and at
        // most 1920 high, then laying out at the measured height, gives holders for the rows that
        // fit. A position outside them yields null and the !! throws.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        click(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** Opens a choice dialog with [view] and picks its item at [position]. */
    private fun pick(view: View, position: Int) {
        click(view)
        // The list is taken from the latest shown dialog, so this depends on the click having just
        // opened it.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_dialog_list), position)
    }

    /**
     * Clicks a view on whichever dialog was shown last. tv_left and tv_right are the two answers
     * the tests use.
     */
    private fun answer(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))

    private fun day(activity: Activity, day: Int): View {
        val calendarView = activity.findViewById<CalendarHMView>(R.id.calendarView)
        // Child 0 is skipped and every later child is read as a week row of day cells. The first
        // cell whose text equals the number is returned, so a missing day throws
        // NoSuchElementException; the February check depends on this.
        return (1 until calendarView.childCount).flatMap { (calendarView.getChildAt(it) as ViewGroup).let { week -> (0 until week.childCount).map(week::getChildAt) } }
            .first { (it as TextView).text == day.toString() }
    }

    private fun shownTitles(activity: Activity): List<String?> {
        val list = activity.findViewById<RecyclerView>(R.id.rcv_diary)
        // A hidden list counts as empty, so a day with no diaries reads as an empty list either
        // way.
        return if (list.visibility == View.VISIBLE) (list.adapter as DiaryListHMAdapter).data.map { it.title } else emptyList()
    }

    private fun write(calendar: Activity): WriteDiaryActivityHM =
        Robolectric.buildActivity(WriteDiaryActivityHM::class.java, shadowOf(calendar).nextStartedActivity).setup().get()

    private fun WriteDiaryActivityHM.type(title: String, content: String) {
        findViewById<EditText>(R.id.et_title).setText(title)
        findViewById<EditText>(R.id.et_content).setText(content)
    }

    private fun newDiary(calendar: Activity, title: String) {
        click(calendar.findViewById(R.id.iv_add))
        // Types the title with fixed content and saves, leaving the new diary under the calendar's
        // chosen day.
        write(calendar).apply { type(title, "content") }.also { click(it.findViewById(R.id.iv_save)) }
    }

    private fun back(activity: Activity) {
        // Activity only acts on back at key up after it tracked the matching key down, so both
        // events are sent.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun calendarShowsTodaysMonthAndPagesMonths() {
        val activity = calendar()
        val solar = activity.findViewById<TextView>(R.id.tv_solar)
        // The label is the year, 年, the month and 月, with no zero padding.
        assertEquals("${today[0]}年${today[1]}月", solar.text.toString())
        click(activity.findViewById(R.id.iv_right))
        click(activity.findViewById(R.id.iv_left))
        click(activity.findViewById(R.id.iv_left))
        // Right, then left twice, nets one month back. January wraps to December of the year
        // before: 2025年1月 gives 2024年12月.
        val last = if (today[1] == 1) "${today[0] - 1}年12月" else "${today[0]}年${today[1] - 1}月"
        assertEquals(last, solar.text.toString())
        // Months roll over the year both ways, and each month gets its own days.
        val calendarView = activity.findViewById<CalendarHMView>(R.id.calendarView)
        // setInitDate takes a "year.month" string and init() redraws from it, so paging below
        // starts at January 2024.
        calendarView.setInitDate("2024.1").init()
        calendarView.lastMonth()
        assertEquals("2023年12月", solar.text.toString())
        calendarView.nextMonth()
        calendarView.nextMonth()
        assertEquals("2024年2月", solar.text.toString())
        // 2024 is a leap year, so February has a cell for 29 and none for 30.
        day(activity, 29)
        assertTrue(runCatching { day(activity, 30) }.isFailure)
    }

    @Test
    fun writesADiaryThatShowsUnderItsDayAndSurvivesARestart() {
        val calendar = calendar()
        click(calendar.findViewById(R.id.iv_add))
        val write = write(calendar)
        assertEquals("${today[1]}月${today[2]}日", write.findViewById<TextView>(R.id.tv_date).text.toString())
        // Picks the second background, the second weather and the first mood. The assertions below
        // read those choices back as a marker and labels.
        pick(write.findViewById(R.id.ll_img), 1)
        pick(write.findViewById(R.id.ll_select_weather), 1)
        pick(write.findViewById(R.id.ll_select_feel), 0)
        assertEquals(View.VISIBLE, write.findViewById<View>(R.id.iv_select).visibility)
        assertEquals("多云", write.findViewById<TextView>(R.id.tv_add_weather).text.toString())
        assertEquals("开心", write.findViewById<TextView>(R.id.tv_add_feel).text.toString())
        write.type("春游", "去了公园")
        click(write.findViewById(R.id.iv_save))
        assertTrue(write.isFinishing)
        assertEquals(listOf("春游"), shownTitles(calendar))

        // Another day has none of them; today's list comes back when today is tapped again.
        click(day(calendar, if (today[2] == 1) 2 else 1))
        assertEquals(emptyList<String>(), shownTitles(calendar))
        click(day(calendar, today[2]))
        assertEquals(listOf("春游"), shownTitles(calendar))

        // Storage is diary.json in the app's files directory. The saved record keeps the chosen
        // weather name and background icon, and a freshly built calendar lists it again.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "diary.json").exists())
        val saved = DiaryHMUtils.getDiaryList().single()
        assertEquals("多云", saved.weatherBean?.name)
        assertEquals(R.mipmap.icon_bg_2, saved.imageBean?.iconId)
        assertEquals(listOf("春游"), shownTitles(calendar()))
        // A write screen brought back after the process died has no diary: it closes.
        WriteDiaryActivityHM.diaryBean = null
        assertTrue(Robolectric.buildActivity(WriteDiaryActivityHM::class.java).setup().get().isFinishing)
    }

    @Test
    fun saveRefusesAnEmptyTitleOrContent() {
        val calendar = calendar()
        click(calendar.findViewById(R.id.iv_add))
        val write = write(calendar)
        click(write.findViewById(R.id.iv_save))
        // The title is checked before the content, so an empty title gives its own toast even when
        // the content is empty too.
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        write.type("标题", "")
        click(write.findViewById(R.id.iv_save))
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        assertFalse(write.isFinishing)
        // Neither refused save stores anything or closes the screen.
        assertTrue(DiaryHMUtils.getDiaryList().isEmpty())
    }

    @Test
    fun anOpenedDiaryIsReadOnlyUntilEditAndCanBeDeleted() {
        // Inserts id 1 and sets the diary_id counter to the same value, so the store and the
        // counter agree.
        DiaryHMUtils.insertDiary(WriteRecordHMBean(1, today.copyOf(), "旧标题", "旧内容"))
        HMMmkvUtil.set("diary_id", 1)
        val calendar = calendar()
        clickItem(calendar.findViewById(R.id.rcv_diary), 0)
        var write = write(calendar)
        val title = write.findViewById<EditText>(R.id.et_title)
        assertEquals("旧标题", title.text.toString())
        // An opened diary shows disabled fields. Save then asks through a dialog: the left answer
        // enables editing and the right answer deletes.
        assertFalse(title.isEnabled)
        click(write.findViewById(R.id.iv_save))
        answer(R.id.tv_left)
        assertTrue(title.isEnabled)
        write.type("新标题", "新内容")
        click(write.findViewById(R.id.iv_save))
        // Saving an edited diary replaces its title in the list rather than adding a row.
        assertEquals(listOf("新标题"), shownTitles(calendar))

        clickItem(calendar.findViewById(R.id.rcv_diary), 0)
        write = write(calendar)
        click(write.findViewById(R.id.iv_save))
        // On the second opening the right answer deletes. The screen finishes, and both the store
        // and the list end up empty.
        answer(R.id.tv_right)
        assertTrue(write.isFinishing)
        assertTrue(DiaryHMUtils.getDiaryList().isEmpty())
        assertEquals(emptyList<String>(), shownTitles(calendar))
    }

    @Test
    fun backAsksOnlyWhenThereIsSomethingToLose() {
        val calendar = calendar()
        click(calendar.findViewById(R.id.iv_add))
        val empty = write(calendar)
        // Nothing was typed, so back closes the screen without asking.
        back(empty)
        assertTrue(empty.isFinishing)

        click(calendar.findViewById(R.id.iv_add))
        val filled = write(calendar).apply { type("标题", "内容") }
        back(filled)
        // With text typed, back opens DiaryOutDialogHM. The left answer stays on the screen; the
        // right answer leaves without saving.
        assertTrue(ShadowDialog.getLatestDialog() is DiaryOutDialogHM)
        assertFalse(filled.isFinishing)
        answer(R.id.tv_left)
        assertFalse(filled.isFinishing)
        back(filled)
        answer(R.id.tv_right)
        assertTrue(filled.isFinishing)
        assertTrue(DiaryHMUtils.getDiaryList().isEmpty())
    }

    @Test
    fun idsCountOnAndAnEditedDiaryKeepsItsIdWithoutTurningTheCounterBack() {
        val calendar = calendar()
        newDiary(calendar, "一")
        newDiary(calendar, "二")
        // New diaries take consecutive ids starting from 1.
        assertEquals(listOf(1, 2), DiaryHMUtils.getDiaryList().map { it.id })
        clickItem(calendar.findViewById(R.id.rcv_diary), 0)
        val write = write(calendar)
        click(write.findViewById(R.id.iv_save))
        // The left answer unlocks the opened diary so it can be retyped.
        answer(R.id.tv_left)
        write.type("一改", "content")
        click(write.findViewById(R.id.iv_save))
        newDiary(calendar, "三")
        // The edited diary keeps id 1 and the next new one gets 3, so editing neither reuses nor
        // resets the counter.
        assertEquals(listOf(1 to "一改", 2 to "二", 3 to "三"), DiaryHMUtils.getDiaryList().map { it.id to it.title })
    }

    @Test
    fun atMostFiveDiariesADay() {
        (1..5).forEach { DiaryHMUtils.insertDiary(WriteRecordHMBean(it, today.copyOf(), "t$it", "c")) }
        val calendar = calendar()
        click(calendar.findViewById(R.id.iv_add))
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        // A sixth add only toasts; no write screen is started.
        assertNull(shadowOf(calendar).nextStartedActivity)
        // The limit counts the chosen day only.
        click(day(calendar, if (today[2] == 1) 2 else 1))
        click(calendar.findViewById(R.id.iv_add))
        // On another day of the month the same add starts WriteDiaryActivityHM.
        assertEquals(WriteDiaryActivityHM::class.java.name, shadowOf(calendar).nextStartedActivity.component?.className)
    }
}
