/*
 * Shows a month calendar with the diary records for one selected day beneath it. The selected date
 * lives in cDate. showAdapter keeps only the records from DiaryHMUtils.getDiaryList() whose time
 * matches cDate element by element, then binds them to the list. Tapping a day moves cDate and
 * refilters; paging months only relabels the header. Adding or tapping a record opens
 * WriteDiaryActivityHM with this activity as its EditDiaryInterface, so its edit callback reloads
 * the list and redraws the calendar.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.diary.calcore.bean.DateHMBean
import com.xd.camera.llusorybeauty.ui.diary.calcore.listener.OnPagerHMChangeListener
import com.xd.camera.llusorybeauty.ui.diary.calcore.listener.OnSingleHMChooseListener
import com.xd.camera.llusorybeauty.ui.diary.calcore.utils.CalendarHMUtil
import com.xd.camera.llusorybeauty.ui.diary.calcore.weiget.CalendarHMView
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil

class DiaryCalendarActivityHM : BaseHMActivity(), EditDiaryInterface {

    /**
     * Read as year [0], month [1], day [2] by the labels built in initData; starts at
     * CalendarHMUtil.getCurrentDate().
     */
    private var cDate = CalendarHMUtil.getCurrentDate()
    private var diaryListAdapter: DiaryListHMAdapter? = null
    /**
     * Rebuilt on every showAdapter call; the add button's count check and item taps both read it.
     */
    private var realList: MutableList<WriteRecordHMBean>? = null
    private fun showAdapter() {
        realList = DiaryHMUtils.getDiaryList().filter {
            it.time.contentEquals(cDate)
        }.toMutableList()
        // An empty result only hides the RecyclerView; the adapter is not given the empty list and
        // keeps its previous rows out of sight.
        if (realList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
            // Nothing is bound while diaryListAdapter is still null, which holds until initView
            // creates it.
            diaryListAdapter?.setNewInstance(realList)
        }
    }

    /**
     * status is not read; every edit result triggers the same list reload and calendar refreshDay.
     */
    override fun edit(status: String) {
        showAdapter()
        findViewById<CalendarHMView>(R.id.calendarView).refreshDay()
    }
    override fun initData() {
        findViewById<TextView>(R.id.tv_solar).text = "${cDate[0]}年${cDate[1]}月"
        // For cDate {Y, M, D} the calendar gets "Y.M" as its initial month and "Y.M.D" as its
        // selected day; the setters chain and init() runs last.
        findViewById<CalendarHMView>(R.id.calendarView).setInitDate("${cDate[0]}.${cDate[1]}").setSingleDate("${cDate[0]}.${cDate[1]}.${cDate[2]}").init()
        showAdapter()
        findViewById<CalendarHMView>(R.id.calendarView).setOnSingleChooseListener(object : OnSingleHMChooseListener {
                override fun onSingleChoose(view: View?, date: DateHMBean) {
                    cDate = date.solar
                    showAdapter()
                }
            })
        findViewById<CalendarHMView>(R.id.calendarView).setOnPagerChangeListener(object : OnPagerHMChangeListener {
                override fun onPagerChanged(position: Int, date: IntArray) {
                    Log.e("position", position.toString())
                    // The header follows the visible page, so it can name a different month from
                    // cDate until a day is tapped.
                    findViewById<TextView>(R.id.tv_solar).text = "${date[0]}年${date[1]}月"
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_calendar_top))
        HMStatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        HMRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_left), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<CalendarHMView>(R.id.calendarView).lastMonth()
            }
        })
        HMRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_right), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<CalendarHMView>(R.id.calendarView).nextMonth()
            }
        })
        HMRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                // The limit check runs inside the block given to loadInter, against the records of
                // the current cDate; a null list counts as zero.
                loadInter {
                    // at most 5 diary entries per day
                    if ((realList?.size ?: 0) >= 5) {
                        Toast.makeText(this@DiaryCalendarActivityHM, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                        return@loadInter
                    }
                    // The new record is stamped with cDate, so after the edit callback
                    // showAdapter's filter lists it under this day.
                    WriteDiaryActivityHM.actionStart(this@DiaryCalendarActivityHM, WriteRecordHMBean(time = cDate), this@DiaryCalendarActivityHM)
                }

            }
        })
        // Returning false from canScrollVertically stops the list from scrolling its own rows.
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = object: LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        diaryListAdapter = DiaryListHMAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = diaryListAdapter
        diaryListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                loadInter {
                    // position indexes realList because that same list was last handed to
                    // setNewInstance.
                    WriteDiaryActivityHM.actionStart(this@DiaryCalendarActivityHM, realList!![position], this@DiaryCalendarActivityHM)
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_diary_calendar
    }

}
