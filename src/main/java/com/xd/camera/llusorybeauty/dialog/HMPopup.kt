/*
 * Inflates qt_popup_jigsaw once and keeps its six option views in order, so the option at index i
 * stands for type i + 1. A tap marks that option, closes the popup and reports the type.
 * setDefaultCheck lets a caller mark the current layout before showing it.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.xd.camera.llusorybeauty.R

/** Picks one of the six jigsaw layouts (1-6) below its anchor; the current one is marked. */
class HMPopup(activity: Activity) {
    interface CallBack {
        fun onClick(agr_type: Int)
    }

    private val content = LayoutInflater.from(activity).inflate(R.layout.qt_popup_jigsaw, null)
    private val items = listOf(
        R.id.tv_jigsaw_1, R.id.tv_jigsaw_2, R.id.tv_jigsaw_3, R.id.tv_jigsaw_4, R.id.tv_jigsaw_5, R.id.tv_jigsaw_6
    ).map { content.findViewById<View>(it) }
    /**
     * Focusable, so the popup takes key events such as back while it is open.
     */
    private val popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var callBack: CallBack? = null

    init {
        items.forEachIndexed { index, item ->
            item.setOnClickListener {
                setDefaultCheck(index + 1)
                popupWindow.dismiss()
                callBack?.onClick(index + 1)
            }
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun showPopupWindow(anchor: View) = popupWindow.showAsDropDown(anchor)

    /**
     * For example, type 3 selects the third option and clears the rest, and a type outside 1-6
     * clears them all.
     */
    fun setDefaultCheck(type: Int) = items.forEachIndexed { index, item -> item.isSelected = index + 1 == type }
}
