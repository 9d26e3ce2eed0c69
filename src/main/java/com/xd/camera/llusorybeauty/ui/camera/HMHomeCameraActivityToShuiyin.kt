/*
 * Reacts to choices in the mark dialog. Removing a mode clears curMode and empties the
 * home_camera_mark container. Selecting a mode stores it and runs refreshMark through loadFull.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.widget.FrameLayout

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.ext.loadFull

class HMHomeCameraActivityToShuiyin(private val activity: HMHomeCameraActivity) :
    HMMarkDialog.OnSelectModeListener {

    override fun onRemoveMode() {
        activity.curMode = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onselectMode(mode: HMMarkMode) {
        activity.curMode = mode
        // curMode is set before loadFull runs, so a read of it inside refreshMark sees the newly
        // chosen mode.
        loadFull(activity) { activity.refreshMark() }
    }
}
