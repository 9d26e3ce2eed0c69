/*
 * Shows a fixed location tip at 0.8 of the width with no enter or exit animation, supplying its
 * layout and sizing through the BaseDialogHM hooks it overrides. Its only control, bt_cancle,
 * dismisses it.
 */
package com.xd.camera.llusorybeauty.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.xd.camera.llusorybeauty.R

class HMMarkLocationTipDialogHM(context: Context) : BaseDialogHM(context) {

    var tcontext: Context? = context
    override fun getContentViewId(): Int {
        return R.layout.qt_dialog_mark_location_tip
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               this@HMMarkLocationTipDialogHM.dismiss()

            }
        })
    }

    override fun setWidthScale(): Float {
        return .8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
}
