/*
 * The confirm listener for the tip that PhotoPreviewObserver shows; it reaches the preview screen
 * through the observer's activity.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM

class PhotoPreviewConfirmListener internal constructor(private val owner: PhotoPreviewObserver<*>) : XTIKnowTipDialogHM.OnClickListen {
    override fun onClickConfrim() {
        // Confirming the tip dialog closes the preview screen.
        owner.activity.finish()
    }
}
