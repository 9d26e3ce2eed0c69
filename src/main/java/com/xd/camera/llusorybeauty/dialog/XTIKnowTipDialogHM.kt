/*
 * A one-button tip whose title and button come from string resources. Its message defaults to the
 * no-result text, and null is passed for the second button.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context
import com.xd.camera.llusorybeauty.R

/** A tip with one "我知道了" button; confirming it closes the tip and tells the listener. */
class XTIKnowTipDialogHM(context: Context, text: String = context.getString(R.string.recognition_no_result)) :
    HMConfirmDialog(context, context.getString(R.string.recognition_tip), text, context.getString(R.string.recognition_i_know), null) {
    private var listen: OnClickListen? = null

    interface OnClickListen {
        fun onClickConfrim()
    }

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    /**
     * The dialog is dismissed before the listener runs; without a listener, confirming only closes
     * it.
     */
    override fun onSure() {
        dismiss()
        listen?.onClickConfrim()
    }
}
