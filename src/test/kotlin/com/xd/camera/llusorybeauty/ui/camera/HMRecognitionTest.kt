/*
 * Robolectric tests for recognising a photo, from the camera screen through the preview screen to
 * the result screen. They run against an HMBackendServer started for each test from the files
 * under stubs/backend/data. Each test points HMApiHost.baseUrl at that server, so the app's calls
 * reach it. The calls complete off the main thread, so waitFor polls while running the main
 * looper. picture writes one-colour JPEGs into the temporary folder, and preview opens
 * HMPhotoPreviewActivity on a Photo of the given paths.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import backend.HMBackendServer
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMApiHost
import com.xd.camera.llusorybeauty.bean.RedWineResponse
import com.xd.camera.llusorybeauty.bean.RedWineResult
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.dialog.XTIKnowTipDialogHM
import com.xd.camera.llusorybeauty.ui.home.HMTensileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HMRecognitionTest {
    /**
     * TemporaryFolder gives each test a fresh root that is deleted afterwards. It holds the test
     * pictures and is also handed to the backend.
     */
    @get:Rule
    val dir = TemporaryFolder()
    private lateinit var backend: HMBackendServer

    @Before
    fun setUp() {
        // The server is started and the base URL set before any activity is built, so no request
        // goes out before the host is known.
        backend = HMBackendServer(File("stubs/backend/data"), dir.root).start()
        HMApiHost.baseUrl = backend.baseUrl
    }

    @After
    fun tearDown() {
        stopKoin()
        // Stopping the backend after each test frees it before the next test starts its own.
        backend.stop()
    }

    /** A JPEG of one colour. */
    private fun picture(width: Int, height: Int = width, rgb: Int = 0xB01020): String {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // The whole picture is filled with one colour, by default 0xB01020.
        image.createGraphics().apply { color = java.awt.Color(rgb); fillRect(0, 0, width, height) }
        // newFile makes a uniquely named file, so several pictures in one test never overwrite
        // each other.
        return dir.newFile().also { ImageIO.write(image, "jpg", it) }.path
    }

    private fun preview(contentType: Int, vararg paths: String, currentType: Int = 0): HMPhotoPreviewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HMPhotoPreviewActivity::class.java)
            .putExtra("photos", Photo(paths.toList(), "识别")).putExtra("contentType", contentType).putExtra("currentType", currentType)
        return Robolectric.buildActivity(HMPhotoPreviewActivity::class.java, intent).setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        // Waits at most 5 s. Each round idles the main looper, so callbacks posted from the
        // network threads run, then sleeps 10 ms. The final assert fails the test if time ran out.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun click(activity: HMPhotoPreviewActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Clicks the tip dialog's confirm button.
     */
    private fun Dialog.sure() = findViewById<TextView>(R.id.tv_sure).performClick()

    @Test
    fun eachTypeIsShotRecognisedAndShown() {
        // The CameraX stand-in's back lens takes a grey 180×240 picture.
        val expected = mapOf(3 to "酒名：灰标白葡萄酒", 4 to "单位名称：灰色图像有限公司", 7 to "灰色轿车：", 10 to "地标：灰色建筑（180×240）")
        for ((contentType, line) in expected) {
            val start = Intent(RuntimeEnvironment.getApplication(), HMCameraNewActivity::class.java).putExtra("contentType", contentType)
            val camera = Robolectric.buildActivity(HMCameraNewActivity::class.java, start).setup().get()
            // Idling runs what the camera screen posts while starting, before the shutter is
            // pressed.
            shadowOf(Looper.getMainLooper()).idle()
            camera.findViewById<View>(R.id.tv_take_photo).performClick()
            waitFor { shadowOf(camera).peekNextStartedActivityForResult() != null }
            // The shot is handed on with its contentType and a Photo of exactly one non-empty
            // file.
            val shot = shadowOf(camera).nextStartedActivityForResult.intent
            assertEquals(contentType, shot.getIntExtra("contentType", 0))
            assertTrue(File(shot.getParcelableExtra<Photo>("photos")!!.paths!!.single()).length() > 0)

            // The same intent opens the preview screen, just as the camera screen asked for.
            val preview = Robolectric.buildActivity(HMPhotoPreviewActivity::class.java, shot).setup().get()
            click(preview, R.id.tv_identify)
            waitFor { shadowOf(preview).peekNextStartedActivityForResult() != null }
            val started = shadowOf(preview).nextStartedActivityForResult
            // Recognition opens the result screen with request code 777.
            assertEquals(777, started.requestCode)
            val result = Robolectric.buildActivity(HMPhotoResultActivity::class.java, started.intent).setup().get()
            assertTrue(result.findViewById<TextView>(R.id.tv_result).text.contains(line))
            // A photo saved into the documents (result 999) closes the camera too.
            shadowOf(camera).receiveResult(shot, 999, Intent())
            assertTrue(camera.isFinishing)
        }
    }

    @Test
    fun nothingFoundOrAFailedCallShowsTheTipThatCloses() {
        val tooSmall = picture(16)
        val notAPicture = dir.newFile().apply { writeText("text") }.path
        // A 16-pixel picture yields no result for every type, while a file of plain text makes the
        // call fail.
        val cases = listOf(4 to tooSmall, 7 to tooSmall, 10 to tooSmall, 3 to tooSmall, 7 to notAPicture)
        for ((contentType, path) in cases) {
            // Resetting makes getLatestDialog refer to this case's tip, not the previous case's.
            ShadowDialog.reset()
            val activity = preview(contentType, path)
            click(activity, R.id.tv_identify)
            waitFor { ShadowDialog.getLatestDialog() is XTIKnowTipDialogHM }
            val tip = ShadowDialog.getLatestDialog()
            val text = activity.getString(if (path == notAPicture) R.string.recognition_failed else R.string.recognition_no_result)
            assertEquals(text, tip.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
            // Confirming the tip finishes the preview screen.
            tip.sure()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun redWineObserverBranches() {
        val activity = preview(3, picture(64))
        // The observer is driven directly, without any network call.
        val observer = RedWineResponseObserver(activity)
        // A result with a first value of 1 and a name opens the result screen with typeResult 0
        // and the whole result as a serializable extra.
        observer.onChanged(RedWineResponse(RedWineResult(1, "干红")))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(0, started.getIntExtra("typeResult", -1))
        assertEquals("干红", (started.getSerializableExtra("redWineResult") as RedWineResult).wineNameCn)

        // A first value of 0 shows the tip dialog instead.
        observer.onChanged(RedWineResponse(RedWineResult(0)))
        assertTrue(ShadowDialog.getLatestDialog() is XTIKnowTipDialogHM)
        ShadowDialog.getLatestDialog().dismiss()
        // After the reset, the null check below can only see a dialog the null branch itself
        // shows.
        ShadowDialog.reset()

        // A null response shows only a toast. No dialog and no new activity follow, since the
        // earlier start was already taken at the first check.
        observer.onChanged(null)
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun actionSheetMovesBacksAndSavesIntoTheDocuments() {
        val paths = arrayOf(picture(64), picture(64))
        val activity = preview(4, *paths, currentType = 2)
        val pager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
        // The more sheet's right action moves the pager to the next photo, and the counter shows
        // position over count.
        click(activity, R.id.tv_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", activity.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        click(activity, R.id.tv_more)
        // Back asks for confirmation first, and cancelling keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_back).performClick()
        assertEquals(activity.getString(R.string.recognition_back_tip), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(!activity.isFinishing)

        click(activity, R.id.tv_more)
        // Saving writes one documents row and finishes with result code 999.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        waitFor { activity.isFinishing }
        assertEquals(999, shadowOf(activity).resultCode)
        val row = AppDatabase.getInstance().FileDao().queryFileAll().single()
        // The row takes the Photo's title, the contentType as its type, and is not a folder. Its
        // images field is the Gson JSON of the paths array.
        assertEquals(listOf("识别", 4, false), listOf(row.title, row.type, row.isFolder))
        assertEquals(com.google.gson.Gson().toJson(paths), row.images)
    }

    @Test
    fun deletingUpdatesTheCounterAndTheLastPhotoCloses() {
        val (a, b, c, d) = listOf(picture(64), picture(64), picture(64), picture(64))
        val activity = preview(7, a, b, c, d)
        val number = activity.findViewById<TextView>(R.id.tv_photo_number)
        val pager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.setCurrentItem(1, false)
        click(activity, R.id.tv_delete)
        // Deleting b at index 1 leaves a, c, d with the pager at index 1, so the counter reads
        // 2/3.
        assertEquals("2/3", number.text.toString())
        pager.setCurrentItem(2, false)
        click(activity, R.id.tv_delete)
        // Deleting d at index 2 leaves a and c, and the pager falls back to index 1, so 2/2.
        assertEquals("2/2", number.text.toString())
        assertEquals(listOf(a, c), activity.photos!!.paths)
        // copyPhotos drops the deleted paths as well.
        assertEquals(listOf(a, c), activity.copyPhotos!!.paths)
        pager.setCurrentItem(0, false)
        click(activity, R.id.tv_delete)
        assertEquals("1/1", number.text.toString())
        assertTrue(!activity.isFinishing)
        click(activity, R.id.tv_delete)
        assertEquals("0/0", number.text.toString())
        // Deleting the last photo shows 0/0 and finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tensileShowsTheRestoredPicture() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HMTensileActivity::class.java)
            .putExtra("photos", Photo(listOf(picture(60, 30))))
        val activity = Robolectric.buildActivity(HMTensileActivity::class.java, intent).setup().get()
        // The loading bar is hidden once the restored picture is in.
        waitFor { activity.findViewById<View>(R.id.pb_loading).visibility == View.GONE }
        val restored = (activity.findViewById<ImageView>(R.id.iv_result).drawable as BitmapDrawable).bitmap
        // A 60×30 input is shown as a 60×80 bitmap: the width is kept and the height changes.
        assertEquals(listOf(60, 80), listOf(restored.width, restored.height))
    }
}
