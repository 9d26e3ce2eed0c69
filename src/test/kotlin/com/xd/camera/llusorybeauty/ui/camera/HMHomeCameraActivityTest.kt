package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import com.xd.camera.llusorybeauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HMHomeCameraActivityTest {
    @After
    fun tearDown() = stopKoin()

    private fun start(): HMHomeCameraActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return Robolectric.buildActivity(HMHomeCameraActivity::class.java).setup().get().also { settle(it) }
    }

    /** Lets the camera thread and then the main thread finish what they were given. */
    private fun settle(activity: HMHomeCameraActivity, millis: Long = 0) {
        activity.cameraExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun click(activity: HMHomeCameraActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle(activity, 1000)
    }

    private fun visibility(activity: HMHomeCameraActivity, id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun singleShotIsShownThenSavedToTheAlbum() {
        val activity = start()
        assertSame(CameraSelector.DEFAULT_BACK_CAMERA, activity.findViewById<PreviewView>(R.id.home_camera_previewView).streamingCamera)

        click(activity, R.id.home_camera_image_take_picture)
        assertEquals(1, activity.currentViewState)
        assertTrue(File(activity.savedUri!!.path!!).length() > 0)
        assertEquals(View.GONE, visibility(activity, R.id.home_camera_previewView))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_return))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_upload))

        click(activity, R.id.home_camera_image_upload)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals("DCIM/幻影美颜相机", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_previewView))
    }
}
