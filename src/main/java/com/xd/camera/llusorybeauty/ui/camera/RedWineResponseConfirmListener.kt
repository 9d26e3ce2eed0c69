/*
 * Finishes the activity held by the RedWineResponseObserver once the user confirms the tip dialog.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM

class RedWineResponseConfirmListener internal constructor(private val owner: RedWineResponseObserver):XTIKnowTipDialogHM.OnClickListen{
    override fun onClickConfrim() {
        owner.activity.finish()
    }
}
