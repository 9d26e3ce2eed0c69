// Stand-in for CameraX's core use cases (androidx.camera:camera-core, not served here). There is no
// camera on the JVM: a bound capture writes a plain picture of the lens's colour to the asked file.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

/** What the camera provider binds; [camera] is the lens while bound. */
abstract class UseCase {
    var camera: CameraSelector? = null
        internal set
    var targetResolution: Size? = null
        internal set

    open fun onBound() {}
}

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    /** The picture the camera streams to a view, one request per binding. */
    class SurfaceRequest(val camera: CameraSelector, val resolution: Size?)

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        onBound()
    }

    override fun onBound() {
        val lens = camera ?: return
        surfaceProvider?.onSurfaceRequested(SurfaceRequest(lens, targetResolution))
    }

    class Builder {
        private var resolution: Size? = null
        /**
         * The rotation is ignored here, while CameraX's Preview.Builder applies it to the built
         * Preview.
         */
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size?) = apply { resolution = size }
        fun build() = Preview().also { it.targetResolution = resolution }
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageCapture private constructor() : UseCase() {
    var targetRotation: Int = 0

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    /** [savedUri] is null for a picture written to a file, as in CameraX. */
    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** Writes the shot to the options' file on [executor], then calls back there. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val lens = camera
        executor.execute {
            if (lens == null) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera"))
                return@execute
            }
            try {
                val size = targetResolution ?: Size(480, 640)
                val bitmap = Bitmap.createBitmap(size.width / 4, size.height / 4, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(if (lens == CameraSelector.DEFAULT_BACK_CAMERA) Color.DKGRAY else Color.GRAY)
                FileOutputStream(options.file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                callback.onImageSaved(OutputFileResults(null))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Cannot save capture result to specified location", e))
            }
        }
    }

    class Builder {
        private var resolution: Size? = null
        /**
         * Flash mode, capture mode and rotation are all dropped here, while CameraX's
         * ImageCapture.Builder applies them to the capture.
         */
        fun setFlashMode(mode: Int) = this
        fun setCaptureMode(mode: Int) = this
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size?) = apply { resolution = size }
        fun build() = ImageCapture().also { it.targetResolution = resolution }
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
    }
}

class ImageInfo(val rotationDegrees: Int)

class ImageProxy(val imageInfo: ImageInfo) {
    /**
     * Does nothing in this stub; in CameraX, closing releases the frame so the analyzer can
     * receive the next one.
     */
    fun close() {}
}

/** Hands one frame to the analyzer each time it is bound. */
class ImageAnalysis private constructor() : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    override fun onBound() {
        val analyzer = analyzer ?: return
        // Delivers one frame with rotation 0 per binding, unlike CameraX, which keeps delivering
        // frames while the analysis is bound.
        executor?.execute { analyzer.analyze(ImageProxy(ImageInfo(0))) }
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetResolution(size: Size?) = apply { resolution = size }
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis().also { it.targetResolution = resolution }
    }
}
