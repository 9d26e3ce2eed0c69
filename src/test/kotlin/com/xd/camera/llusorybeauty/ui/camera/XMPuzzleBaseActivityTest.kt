/*
 * Tests for the stitching screen XMPuzzleBaseActivity, for BitmapUtils.puzzleUri, and for
 * XMChoosePictureBaseActivity, which picks the pictures and hands them on. start opens the
 * stitching screen on file paths passed as "imageUriList". Saving first asks through an
 * HMPuzzleDialogHM, which answer clicks. The stitched bytes are captured by registering an output
 * stream, or a failing supplier, on the shadow content resolver for the URI the gallery insert
 * will get.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.HMPuzzleDialogHM
import com.xd.camera.llusorybeauty.util.puzzle.BitmapUtils
import com.xd.camera.llusorybeauty.util.puzzle.PuzzleCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class XMPuzzleBaseActivityTest {
    /**
     * A fresh folder per test holds the generated pictures and is removed afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() = stopKoin()

    /**
     * Writes a PNG of the given size named after name, so the expected stitch sizes can be worked
     * out from width and height alone.
     */
    private fun picture(name: String, width: Int, height: Int): File =
        folder.newFile("$name.png").also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }

    private fun start(vararg paths: String): XMPuzzleBaseActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), XMPuzzleBaseActivity::class.java)
            .putStringArrayListExtra("imageUriList", arrayListOf(*paths))
        return Robolectric.buildActivity(XMPuzzleBaseActivity::class.java, intent).setup().get()
    }

    // Future runs the work on its own thread and posts the callbacks to the main looper.
    private fun waitFor(condition: () -> Boolean) {
        // Times out after 10 s. The assert comes first in the loop, so an expired wait fails with
        // "timed out" instead of looping on.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun answer(button: Int) {
        // The cast fails the test if the latest dialog is not the puzzle dialog. Idling after the
        // click runs whatever the answer posts.
        val dialog = ShadowDialog.getLatestDialog() as HMPuzzleDialogHM
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsThePicturesAndSavesThemStitched() {
        val paths = arrayOf(picture("a", 200, 100).path, picture("b", 100, 100).path)
        val activity = start(*paths)
        val recycler = activity.findViewById<RecyclerView>(R.id.puzzle_recycler)
        // The adapter holds the paths in the order given, and both rows are laid out.
        assertEquals(paths.toList(), activity.QTPuzzleAdapter.data)
        assertEquals(2, recycler.childCount)

        val out = ByteArrayOutputStream()
        // External storage is reported as mounted before saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // With the next insert id set to 1, the saved picture's row gets EXTERNAL_CONTENT_URI/1,
        // whose written bytes land in out.
        shadowOf(activity.contentResolver).setNextDatabaseIdForInserts(1)
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), out)
        activity.findViewById<TextView>(R.id.puzzle_save).performClick()
        answer(R.id.dialog_puzzle_agree)
        waitFor { activity.isFinishing }
        val image = ImageIO.read(out.toByteArray().inputStream())
        // Pictures are scaled to the narrowest width: 200×100 becomes 100×50, and 100×100 stays as
        // it is, giving 100 by 50 + 100 = 150.
        assertEquals(100 to 150, image.width to image.height)
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Exactly one gallery row is inserted, under the external images URI and the camera
        // album's path.
        val saved = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("DCIM/相机", saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }

    @Test
    fun closeAndBackAskToSaveOrLeave() {
        val activity = start(picture("a", 10, 10).path)
        activity.findViewById<TextView>(R.id.puzzle_save).performClick()
        // Cancelling the save question leaves the screen open.
        answer(R.id.dialog_puzzle_cancel)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        // Back asks the same question, and cancelling there leaves the screen.
        answer(R.id.dialog_puzzle_cancel)
        assertTrue(activity.isFinishing)

        val other = start(picture("b", 10, 10).path)
        other.findViewById<android.view.View>(R.id.puzzle_close).performClick()
        // The close button behaves like back.
        answer(R.id.dialog_puzzle_cancel)
        assertTrue(other.isFinishing)
    }

    @Test
    fun anUnreadablePictureOrAFailedWriteEndsInTheToast() {
        // The second path names a file never created, so stitching cannot read it.
        val activity = start(picture("a", 10, 10).path, File(folder.root, "gone.png").path)
        activity.findViewById<TextView>(R.id.puzzle_save).performClick()
        answer(R.id.dialog_puzzle_agree)
        waitFor { ShadowToast.getTextOfLatestToast() == "图片过大，请重新选择图片" }
        assertFalse(activity.isFinishing)
        // The failure toast is shown, the screen stays, and no gallery row is made.
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())

        // The gallery entry is made but cannot be written: not saved, and the screen stays.
        ShadowToast.reset()
        val other = start(picture("b", 10, 10).path)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(other.contentResolver).setNextDatabaseIdForInserts(1)
        // The supplier throws as soon as the stream for the new row is opened, so the write fails
        // after the insert.
        shadowOf(other.contentResolver).registerOutputStreamSupplier(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")) {
            throw FileNotFoundException("no space left")
        }
        other.findViewById<TextView>(R.id.puzzle_save).performClick()
        answer(R.id.dialog_puzzle_agree)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(other.isFinishing)
    }

    @Test
    fun stitchesToTheNarrowestWidthAndReportsFailures() {
        val app = RuntimeEnvironment.getApplication()
        // The success callback has run by the time puzzleUri returns, so stitched is read right
        // after the call.
        var stitched: Bitmap? = null
        val uris = listOf(picture("a", 200, 100), picture("b", 100, 300)).map { Uri.fromFile(it) }
        BitmapUtils.puzzleUri(app, uris, object : PuzzleCallback() {
            override fun onSuccess(bitmap: Bitmap?) { stitched = bitmap }
        })
        assertEquals(100, stitched!!.width)
        // 200×100 is scaled to the 100 width as 100×50, and 100×300 is kept, so the height is 50 +
        // 300.
        assertEquals(50 + 300, stitched!!.height)

        var failed: Exception? = null
        val missing = Uri.fromFile(File(folder.root, "gone.png"))
        // runCatching holds whatever puzzleUri throws, so it can be compared with the exception
        // handed to onFail.
        val thrown = runCatching {
            BitmapUtils.puzzleUri(app, listOf(missing), object : PuzzleCallback() {
                override fun onFail(e: Exception) { failed = e }
            })
        }.exceptionOrNull()
        // The failure reaches onFail and is also thrown from puzzleUri as the same instance.
        assertTrue(failed != null && thrown === failed)
    }

    @Test
    fun thePickerHandsItsPicturesOn() {
        val activity = Robolectric.buildActivity(XMChoosePictureBaseActivity::class.java).setup().get()
        // On start, the picker asks the system for content, with several items allowed.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        val uris = listOf("content://pictures/1", "content://pictures/2").map { Uri.parse(it) }
        // Each URI serves two bytes, its index and 7, so the copies can be told apart and their
        // order checked.
        uris.forEachIndexed { i, uri -> shadowOf(activity.contentResolver).registerInputStream(uri, byteArrayOf(i.toByte(), 7).inputStream()) }
        // Both picks arrive as ClipData items, as a multiple selection is returned.
        val clip = ClipData.newRawUri(null, uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().also { it.clipData = clip })
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(XMPuzzleBaseActivity::class.java.name, next.component!!.className)
        // The picker hands on paths of local files. Reading them back as [0, 7] then [1, 7] shows
        // each URI's bytes were copied in the order picked.
        val files = next.getStringArrayListExtra("imageUriList")!!.map { File(it).readBytes().toList() }
        assertEquals(listOf(listOf<Byte>(0, 7), listOf<Byte>(1, 7)), files)
    }
}
