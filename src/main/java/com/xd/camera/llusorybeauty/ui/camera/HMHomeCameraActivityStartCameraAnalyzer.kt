package com.xd.camera.llusorybeauty.ui.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Holds no state, so one shared instance serves every analysis use case.
 */
object HMHomeCameraActivityStartCameraAnalyzer : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        // A frame left open holds the analysis back: the camera delivers the next one only after close.
        image.close()
    }
}
