/*
 * A failure notice built on BaseDialogHM; init only wires the sure button to dismiss, so all its
 * text comes from qt_dialog_effect_fail.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

import android.content.Context
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.BaseDialogHM

/** Tells that the picture could not be processed; its button closes it. */
class HMRXMHFailDialogHM(context: Context) : BaseDialogHM(context) {
    override fun getContentViewId() = R.layout.qt_dialog_effect_fail

    override fun init() = findViewById<TextView>(R.id.tv_effect_fail_sure).setOnClickListener { dismiss() }
}
