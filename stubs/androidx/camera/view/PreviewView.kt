// Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served here): a view that
// shows the bound lens as a plain colour in place of the camera's picture.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** The lens whose picture is shown, or null before a preview is bound. */
    var streamingCamera: CameraSelector? = null
        private set

    /**
     * No surface is provided here; CameraX's PreviewView provides one and draws frames on it.
     */
    val surfaceProvider = Preview.SurfaceProvider { request ->
        post {
            streamingCamera = request.camera
            setBackgroundColor(if (request.camera == CameraSelector.DEFAULT_BACK_CAMERA) Color.DKGRAY else Color.GRAY)
        }
    }
}
