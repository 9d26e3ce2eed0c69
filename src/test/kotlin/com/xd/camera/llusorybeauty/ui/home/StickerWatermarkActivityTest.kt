/*
 * Exercises the sticker watermark screen as launched with edit_more_type 2. On start it requests a
 * picture with ACTION_GET_CONTENT, and the test answers through Robolectric's content resolver
 * shadow, either serving a PNG drawn with ImageIO or failing to open. Saving before a mark is
 * chosen toasts while a mark dialog is showing. Choosing a mark puts its view into
 * fl_sticker_mark, and saving then writes an image the size of the picture to a MediaStore insert
 * under DCIM and finishes. A cancelled pick, or one whose file cannot be read, closes the screen.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class StickerWatermarkActivityTest {
    /**
     * One URI serves as both the picked item and the key its content is registered under.
     */
    private val uri = Uri.parse("content://pictures/1")

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Starts the screen as the home tile does and answers its picker.
    private fun pick(resultCode: Int, picture: ByteArray?): StickerWatermarkActivity {
        val start = Intent(Intent.ACTION_MAIN).putExtra("edit_more_type", 2)
        val activity = Robolectric.buildActivity(StickerWatermarkActivity::class.java, start).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        // Without a picture the chosen file cannot be opened.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) {
            // The supplier runs on each open. A null picture makes the open throw
            // FileNotFoundException, which is the unreadable case.
            picture?.inputStream() ?: throw FileNotFoundException(uri.toString())
        }
        // Delivers the result with the URI as data. The idle afterwards runs the work the screen
        // posts to load the picture.
        shadowOf(activity).receiveResult(request.intent, resultCode, Intent().setData(uri))
        idle()
        return activity
    }

    private fun save(activity: Activity) {
        activity.findViewById<View>(R.id.tv_sticker_save).performClick()
        idle()
    }

    @Test
    fun putsAMarkOnThePickedPictureAndSavesItToTheAlbum() {
        // A 400 by 300 RGB PNG, all black since no pixel is set.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        val activity = pick(Activity.RESULT_OK, png.toByteArray())
        save(activity)
        assertEquals("请先选择水印", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        val dialog = ShadowDialog.getLatestDialog() as HMMarkDialog
        assertTrue(dialog.isShowing)
        // Taps the mark at position 6. Its view becomes child 0 of fl_sticker_mark and shows a
        // month label ending in 月.
        dialog.findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        idle()
        val mark = activity.findViewById<FrameLayout>(R.id.fl_sticker_mark).getChildAt(0)
        assertTrue(mark.findViewById<TextView>(R.id.tv_month).text.endsWith("月"))

        val out = ByteArrayOutputStream()
        // The next insert gets id 1, so its row URI is EXTERNAL_CONTENT_URI/1, and the stream
        // registered for that URI captures the encoded image.
        shadowOf(activity.contentResolver).setNextDatabaseIdForInserts(1)
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), out)
        save(activity)
        val image = ImageIO.read(out.toByteArray().inputStream())
        // The saved image keeps the picked picture's 400 by 300 size.
        assertEquals(400 to 300, image.width to image.height)
        // Exactly one MediaStore insert is made, with RELATIVE_PATH DCIM/相机.
        val saved = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals("DCIM/相机", saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCancelledOrUnreadablePickClosesTheScreen() {
        // A cancelled pick finishes without opening anything, since only a RESULT_OK pick reaches
        // the input supplier.
        assertTrue(pick(Activity.RESULT_CANCELED, null).isFinishing)
        val unreadable = pick(Activity.RESULT_OK, null)
        assertTrue(unreadable.isFinishing)
        assertEquals("图片读取失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
    }
}
