/*
 * Click handler that calls the activity's toLocation only from inside the callback passed to
 * loadInter, so it waits on that callback.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.util.HMRxUtils

class HMHomeCameraActivityInitV16(private val activity: HMHomeCameraActivity) :
    HMRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity) {
            activity.toLocation()
        }
    }
}
