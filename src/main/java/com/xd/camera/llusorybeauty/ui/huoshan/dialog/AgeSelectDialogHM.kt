/*
 * An age choice dialog: ages and options are parallel arrays, so index i of one matches index i of
 * the other, and sure maps the checked radio id back to its age.
 */
package com.xd.camera.llusorybeauty.ui.huoshan.dialog

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.BaseDialogHM

/** The choice of age for the age change: option 0 is 5, option 1 is 70; sure gives the age. */
class AgeSelectDialogHM(context: Context) : BaseDialogHM(context) {
    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    private var listener: OnSelectQuitListener? = null
    private val ages = intArrayOf(5, 70)
    private val options = intArrayOf(R.id.rb_age_young, R.id.rb_age_old)

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    /** Checks option [index]; call it after show(). */
    fun setSelection(index: Int) = findViewById<RadioButton>(options[index]).setChecked(true)

    override fun getContentViewId() = R.layout.qt_dialog_age_select

    override fun init() {
        findViewById<TextView>(R.id.tv_age_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_age_sure).setOnClickListener {
            dismiss()
            // With nothing checked, checkedRadioButtonId is -1, indexOf gives -1 and
            // coerceAtLeast(0) picks 5; with rb_age_old checked, the index is 1 and the age is 70.
            listener?.sure(ages[options.indexOf(findViewById<RadioGroup>(R.id.rg_age).checkedRadioButtonId).coerceAtLeast(0)])
        }
    }
}
