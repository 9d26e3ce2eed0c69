/*
 * Runs HMTranslationActivity under Robolectric against a local HMBackendServer. The photo to
 * translate is a 4 by 3 PNG in a temporary folder with a known pixel, and open() passes its path
 * with the source and target languages. translated() waits for the save button to appear, which
 * the tests treat as the sign that a result arrived. Other tests swap in a MockWebServer, change
 * languages through HMTranslationDialog, or overwrite the photo to force a failure. idle moves the
 * main looper's clock forward for work the activity delays.
 */
package com.xd.camera.llusorybeauty.ui.translation

import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import backend.HMBackendServer
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMApiHost
import com.xd.camera.llusorybeauty.bean.HMPhotoAlbumBean
import com.xd.camera.llusorybeauty.ui.zmscans.HMFileUtil
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HMTranslationActivityTest {
    @get:Rule
    val store = TemporaryFolder()
    private lateinit var backend: HMBackendServer
    private lateinit var photo: File

    @Before
    fun setUp() {
        backend = HMBackendServer(File("stubs/backend/data"), store.root).start()
        HMApiHost.baseUrl = backend.baseUrl
        photo = store.newFile("page.png")
        // The known pixel at (1, 2), 0x336699, lets the first test check that the returned picture
        // was computed from this upload.
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB).apply { setRGB(1, 2, 0x336699) }, "png", photo)
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    private fun open(): HMTranslationActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HMTranslationActivity::class.java)
            .putExtra("photos", HMPhotoAlbumBean().apply { paths = mutableListOf(photo.path) })
            .putExtra("from", "auto").putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
        return Robolectric.buildActivity(HMTranslationActivity::class.java, intent).setup().get()
    }

    /**
     * With the default of 0 seconds this runs only tasks that are already due; larger values move
     * the clock forward so delayed posts run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun HMTranslationActivity.view(id: Int) = findViewById<View>(id)
    private fun HMTranslationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Waits for tv_save to turn visible.
     */
    private fun HMTranslationActivity.translated() = waitFor { view(R.id.tv_save).visibility == View.VISIBLE }

    @Test
    fun translatesThePhotoWithTheSignInKeyPair() {
        val a = open()
        // scanner_view shows while the request runs and hides with the result; the close button
        // then hides and the retake button shows.
        assertEquals(View.VISIBLE, a.view(R.id.scanner_view).visibility)
        assertEquals("自动检测" to "英语", a.text(R.id.tv_form) to a.text(R.id.tv_to))
        a.translated()
        assertEquals(View.GONE, a.view(R.id.scanner_view).visibility)
        assertEquals(View.GONE, a.view(R.id.iv_close).visibility)
        assertEquals(View.VISIBLE, a.view(R.id.tv_agin_shoot).visibility)
        assertEquals("点击图片切换原图", a.text(R.id.tv_qh))
        // After sign-in the activity stores the backend's key pair, so bd_ak must hold the
        // backend's translation key.
        assertEquals("hmxj-translation-ak", HMMmkvUtil.getString("bd_ak"))
        // The picture shown is the server's answer, computed from the upload.
        val answer = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(a.mViewModel.translation.value!!.pasteImg)))
        // pasteImg is decoded with the MIME decoder, which skips line breaks. Pixel (1, 2) must be
        // 0x336699 with every colour bit flipped, which is 0xCC9966, with alpha masked off.
        assertEquals(0x336699 xor 0xFFFFFF, answer.getRGB(1, 2) and 0xFFFFFF)
    }

    @Test
    fun refusedTokenSendsNothingAndEndsInTheTip() {
        val mock = MockWebServer()
        // The token request gets a 401, and the stored bd_ak must have been sent as client_id. No
        // translation request may follow, and the error flag must end up true while save stays
        // hidden.
        mock.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"invalid_client"}"""))
        HMApiHost.baseUrl = mock.url("/").toString()
        HMMmkvUtil.set("bd_ak", "someone-else")
        HMMmkvUtil.set("bd_sk", "secret")
        val a = open()
        waitFor { mock.requestCount == 1 }
        // Fifty more idle rounds give any later request time to arrive before the count is checked
        // against 1.
        repeat(50) { idle(); Thread.sleep(10) }
        assertEquals("someone-else", mock.takeRequest().requestUrl!!.queryParameter("client_id"))
        assertEquals(1, mock.requestCount)
        assertEquals(true, a.mViewModel.tanslationsError.value)
        assertEquals(View.GONE, a.view(R.id.tv_save).visibility)
        mock.shutdown()
    }

    @Test
    fun tapTogglesOriginalAndTranslationOnlyOnceTranslated() {
        val a = open()
        // Before any result exists, a tap leaves the hint hidden; afterwards each tap switches the
        // hint between its two texts. The one-second idles let delayed work run between taps.
        a.view(R.id.iv_translation_content).performClick()
        assertEquals(View.GONE, a.view(R.id.tv_qh).visibility)
        a.translated()
        idle(1)
        a.view(R.id.iv_translation_content).performClick()
        assertEquals("点击图片切换译图", a.text(R.id.tv_qh))
        idle(1)
        a.view(R.id.iv_translation_content).performClick()
        assertEquals("点击图片切换原图", a.text(R.id.tv_qh))
    }

    private fun HMTranslationActivity.pickLanguages(from: Int, to: Int) {
        view(R.id.ly_translation).performClick()
        idle()
        // The dialog is a fragment found by its tag. The spinner positions index its language
        // lists: (1, 2) shows Chinese to Japanese, and (0, 0) picks the first entry of both.
        val dialog = supportFragmentManager.findFragmentByTag("translation_language") as HMTranslationDialog
        dialog.requireView().findViewById<Spinner>(R.id.sp_from).setSelection(from)
        dialog.requireView().findViewById<Spinner>(R.id.sp_to).setSelection(to)
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
    }

    @Test
    fun languageDialogRerunsTheTranslation() {
        // Confirming the dialog starts a new translation: the labels update, the scanner shows
        // again and save stays hidden until the new result arrives.
        val a = open()
        a.translated()
        a.pickLanguages(1, 2)
        assertEquals("中文" to "日语", a.text(R.id.tv_form) to a.text(R.id.tv_to))
        assertEquals(View.VISIBLE, a.view(R.id.scanner_view).visibility)
        assertEquals(View.GONE, a.view(R.id.tv_save).visibility)
        a.translated()
    }

    @Test
    fun saveWritesThePictureAndClosesWith999() {
        // Saving sets result code 999, finishes the activity, writes one non-empty .jpg and adds
        // exactly one image row to MediaStore.
        val a = open()
        a.translated()
        idle(1)
        a.view(R.id.tv_save).performClick()
        assertEquals(999, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        // The name passed to getSaveSdFile only locates the folder; single() also checks that
        // nothing else was written there.
        val saved = HMFileUtil.getSaveSdFile(a, "x").parentFile!!.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg") && saved.length() > 0)
        val gallery = a.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        assertEquals(1, gallery.use { it.count })
    }

    @Test
    fun retakeAndBackAskFirst() {
        // Retake and back reuse the same tip dialog with different text. Cancel keeps the activity
        // open, and sure on the back prompt finishes it.
        val a = open()
        a.translated()
        a.view(R.id.tv_agin_shoot).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("重拍替换", tip.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        tip.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", tip.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        tip.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun failedTranslationClearsTheResultAndItsTipCloses() {
        // Overwriting the photo with text after a success makes the rerun fail. The tip then shows
        // without a cancel button, save stays hidden, a tap leaves the hint at the original-image
        // text, and the tip's sure button finishes the activity.
        val a = open()
        a.translated()
        photo.writeText("not a picture")
        a.pickLanguages(0, 0)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.findViewById<TextView>(R.id.tv_dialog_content).text.startsWith("没有检测到您要翻译的文字"))
        assertEquals(View.GONE, tip.findViewById<View>(R.id.tv_cancel).visibility)
        assertEquals(View.GONE, a.view(R.id.tv_save).visibility)
        idle(1)
        a.view(R.id.iv_translation_content).performClick()
        assertEquals("点击图片切换原图", a.text(R.id.tv_qh))
        tip.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(a.isFinishing)
    }
}
