/*
 * Handles the stop action for continuous shooting by cancelling mTimer and any running capture
 * job. Then, on the main thread, it clears the image cache, shows a toast, waits 500 ms and resets
 * the continuous-mode view.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMToastUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HMHomeCameraActivityInitV10(private val activity: HMHomeCameraActivity) :
    HMRxUtils.OnEvent {
    override fun onEventClick() {
        activity.mTimer.cancel()
        if (activity.job != null) {
            activity.job?.cancel()
        }
        CoroutineScope(Dispatchers.Main).launch {
            activity.cleanImageCache()
            HMToastUtils.showShort("已保存到相册")
            delay(500L)
            activity.initContinuousModelView()
        }
    }
}
