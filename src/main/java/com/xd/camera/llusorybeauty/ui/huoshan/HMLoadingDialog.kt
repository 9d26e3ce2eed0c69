/*
 * A progress dialog built on BaseDialogHM: it supplies its layout, a width scale of 0.4, and in
 * init the loading text.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

import android.content.Context
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.BaseDialogHM

/** A spinner shown while a picture is processed; it cannot be dismissed by the user. */
class HMLoadingDialog(context: Context) : BaseDialogHM(context) {
    override fun getContentViewId() = R.layout.duod_dialog_progress

    override fun setWidthScale() = 0.4f

    override fun init() {
        // The back button and outside taps don't close it, so the code that shows it must also
        // dismiss it.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_progress).setText(R.string.loading)
    }
}
