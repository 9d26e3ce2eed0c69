package com.xd.camera.llusorybeauty.ui.camera

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import helper.view.visibility.ViewVisibilityController

class HMHomeCameraActivity : HMBaseHomeCameraActivity() {

    /**
     * Must be set before initCameraView runs. Reading it earlier throws
     * UninitializedPropertyAccessException. Every size below is derived from it by integer
     * division.
     */
    lateinit var cameraSize: Size
    var cameraView: View? = null
    var photographType: Int = 0
    /**
     * One shared params object. It is changed in place and then assigned to the preview again on
     * each call. While it is null, the width and height writes are skipped and the preview is
     * given null params.
     */
    var layoutParams: FrameLayout.LayoutParams? = null

    // Lays out the camera preview and the image views for the current photograph type.
    internal fun initCameraView() {
        val homeCameraImageShow = findViewById<ImageView>(R.id.home_camera_image_show)
        ViewVisibilityController.applyVisibility(homeCameraImageShow, 0)
        // Types 0 to 6 each choose a tile layout. Any other value leaves the frame and the sizes
        // from the previous call as they were.
        when (photographType) {
            0 -> {
                // Type 0 inflates no overlay. The preview and home_camera_image_show both take the
                // full camera size.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                refreshMark()
                val params = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                params.width = cameraSize.width
                params.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = params
            }
            1 -> {
                // Clearing the frame first stops repeated calls from stacking overlays. cameraView
                // then refers only to the newest overlay.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // The preview is sized like a single tile. For example, 1080x1920 gives 1080x960.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                // These tiles must sit inside a LinearLayout for LinearLayout.LayoutParams to
                // apply.
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_two_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Both halves are truncated. 1080x1920 gives 540x960 per tile, and an odd width of
                // 1081 also gives 540, leaving one pixel uncovered.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_three_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
            }
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_four_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                // A height that is not divisible by 3 loses the remainder. For example, 1920 / 3 =
                // 640, and 1921 / 3 is also 640.
                layoutParams?.height = cameraSize.height / 3
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_five_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                // Type 5 mixes tile sizes. The first tile spans the full width and matches the
                // preview, while the other two are half width. For 1080x1920 that is 1080x960,
                // then 540x960 each.
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this)
                    .inflate(R.layout.qt_type_six_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Six tiles, each half the width and a third of the height. For 1080x1920 that is
                // 540x640 each, the same size as the preview.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 3
                val homeCameraPreviewView =
                    findViewById<PreviewView>(R.id.home_camera_previewView)
                homeCameraPreviewView.layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_1)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_2)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_3)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_4)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_5)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_6)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
            }
        }
    }

}
