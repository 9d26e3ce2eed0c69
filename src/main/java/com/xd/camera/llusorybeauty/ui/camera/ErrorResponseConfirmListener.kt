/*
 * Finishes the activity held by the ErrorResponseObserver once the user confirms the tip dialog.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM

class ErrorResponseConfirmListener internal constructor(private val owner: ErrorResponseObserver):XTIKnowTipDialogHM.OnClickListen{
    override fun onClickConfrim() {
        owner.activity.finish()
    }
}
