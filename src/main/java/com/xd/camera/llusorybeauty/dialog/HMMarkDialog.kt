/*
 * Shows a bottom sheet with a three-column grid of fifteen watermark modes and reports the user's
 * pick through OnSelectModeListener. The mode list is built in init with every entry unselected.
 * It is handed to HMMarkAdapter at the end of onCreate, so adapter stays null until then. Tapping
 * a cell keeps exactly one mode selected and reports it. The iv_off button clears every selection
 * and calls onRemoveMode. Only iv_off_down closes the sheet.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.adapter.HMMarkAdapter
import com.xd.camera.llusorybeauty.bean.HMMarkMode

import java.util.ArrayList

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class HMMarkDialog : BottomSheetDialog {

    /**
     * Holds ids 1 to 15 in display order and is filled once, so selection flags live as long as
     * the dialog does.
     */
    var mData: MutableList<HMMarkMode> = ArrayList()
    var adapter: HMMarkAdapter? = null
    var listener: OnSelectModeListener? = null

    init {
        mData.add(HMMarkMode(1, false, "经典时间地点"))
        mData.add(HMMarkMode(2, false, "电子时钟"))
        mData.add(HMMarkMode(3, false, "考勤打卡"))
        mData.add(HMMarkMode(4, false, "会议记录"))
        mData.add(HMMarkMode(5, false, "假日生活"))
        mData.add(HMMarkMode(6, false, "时间水印"))
        mData.add(HMMarkMode(7, false, "专属日历"))
        mData.add(HMMarkMode(8, false, "爱心地点"))
        mData.add(HMMarkMode(9, false, "新闻风"))
        mData.add(HMMarkMode(10, false, "地点水印"))
        mData.add(HMMarkMode(11, false, "经纬度水印"))
        mData.add(HMMarkMode(12, false, "平安喜乐"))
        mData.add(HMMarkMode(13, false, "杂志风"))
        mData.add(HMMarkMode(14, false, "日记本"))
        mData.add(HMMarkMode(15, false, "会议时钟"))
    }

    constructor(context: Context) : super(context, R.style.bottom_sheet_dialog) {

    }

    /**
     * Redraws the grid after a caller changes mode flags; it does nothing before onCreate, while
     * adapter is still null.
     */
    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.qt_bottom_dialog_shuiyin)
        super.onCreate(savedInstanceState)
        // Neither the back key nor a touch outside closes the sheet, which leaves iv_off_down as
        // the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (listener != null) {
                    listener?.onRemoveMode()

                }
                if (adapter != null) {
                    // orEmpty turns a null data list into zero loop passes instead of an
                    // exception.
                    for (model in adapter?.data.orEmpty()) {
                        model.isSelect = false
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@HMMarkDialog.dismiss()
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(getContext(), 3)
        adapter = HMMarkAdapter(getContext())
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Every flag is cleared before the tapped one is set, so tapping cell 3 after cell
                // 1 leaves only position 3 marked.
                for (model in adapter.data) {
                    (model as HMMarkMode).isSelect = false
                }
                (adapter.data[position] as HMMarkMode).isSelect = true
                if (listener != null) {
                    listener?.onselectMode(adapter.data[position] as HMMarkMode)
                }
                adapter.notifyDataSetChanged()
            }

        })
        // The data is loaded after the click handler is attached.
        adapter!!.setNewInstance(mData)
    }

    /**
     * onselectMode receives the tapped mode, which is already flagged as selected, and
     * onRemoveMode fires when the user clears the watermark.
     */
    interface OnSelectModeListener {
        fun onselectMode(model: HMMarkMode)
        fun onRemoveMode()
    }

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }
}
