/*
 * Stateless Runnable singleton whose run only calls HMAuthService.getAuth.
 */
package com.xd.camera.llusorybeauty.ui.camera

import com.xd.camera.llusorybeauty.util.HMAuthService

object HMHomeCameraActivityInitV2 : Runnable {
    override fun run() {
        HMAuthService.getAuth()
    }
}
