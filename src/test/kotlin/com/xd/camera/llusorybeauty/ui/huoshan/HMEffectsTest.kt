/*
 * Runs the effect screens against a local HMBackendServer. It is started per test from
 * stubs/backend/data with a temporary store, and HMApiHost.baseUrl is pointed at it so requests
 * reach the stub. Intro screens are built per contentType. The picture picker is fed content URIs
 * and followed into the effect screen, and the effect screen is started with file paths and
 * awaited until its bitmap or fail dialog appears. Pictures are solid-colour PNGs, so a single
 * pixel shows what came back. waitFor idles the main looper between short sleeps so that callbacks
 * posted to it run, and fails after ten seconds.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import backend.HMBackendServer
import com.airbnb.lottie.LottieAnimationView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMApiHost
import com.xd.camera.llusorybeauty.ui.huoshan.camera.HMSelectPictureBaseVMActivity
import com.xd.camera.llusorybeauty.ui.huoshan.dialog.AgeSelectDialogHM
import com.xd.camera.llusorybeauty.ui.huoshan.page.HMFunctionalDisplayActivity
import com.xd.camera.llusorybeauty.ui.huoshan.page.HMLzpxfActivity
import com.xd.camera.llusorybeauty.util.HMSharedPreUtils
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
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HMEffectsTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var backend: HMBackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // start() returns the running server, whose baseUrl is read on the next line.
        backend = HMBackendServer(File("stubs/backend/data"), folder.newFolder("store")).start()
        HMApiHost.baseUrl = backend.baseUrl
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling here is what delivers results posted from background threads. Without it,
            // done() would stay false until the timeout.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /**
     * Sets every pixel to rgb. newFile throws if the name already exists, so names must differ
     * within a test.
     */
    private fun picture(name: String, width: Int, height: Int, rgb: Int): String = folder.newFile("$name.png").also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, rgb)
        }, "png", it)
    }.path

    private fun display(type: Int) = Robolectric.buildActivity(
        HMFunctionalDisplayActivity::class.java, Intent(app, HMFunctionalDisplayActivity::class.java).putExtra("contentType", type)
    ).setup().get()

    private fun effect(type: Int, image: String, imageOne: String? = null): HMLzpxfActivity {
        val intent = Intent(app, HMLzpxfActivity::class.java).putExtra("contentType", type).putExtra("imageUri", image)
        // The second picture is passed only when given, under imageUri_one.
        imageOne?.let { intent.putExtra("imageUri_one", it) }
        return Robolectric.buildActivity(HMLzpxfActivity::class.java, intent).setup().get()
    }

    /**
     * Waits until the screen holds a result bitmap.
     */
    private fun HMLzpxfActivity.processed(): HMLzpxfActivity = apply { waitFor { bitmap != null } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun introShowsTheTitleTextAndAnimationOfEachType() {
        // Maps each contentType, 11 to 18, to the title its intro screen must show.
        val titles = mapOf(11 to "漫画脸", 12 to "老照片修复", 13 to "智能变美", 14 to "年龄变换",
            15 to "活照片", 16 to "人像抠图", 17 to "人像融合", 18 to "百变发型")
        titles.forEach { (type, title) ->
            val a = display(type)
            assertEquals(title, a.text(R.id.functional_display_title))
            assertTrue(a.text(R.id.functional_display_message).isNotEmpty())
            val lottie = a.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            waitFor { lottie.composition != null }
            // The Lottie composition loads asynchronously. Every type's animation must be 300
            // wide.
            assertEquals(300, lottie.composition!!.bounds.width())
        }
    }

    @Test
    fun useNowAsksForStorageThenShowsTheSettingsTipAndOpensThePickerOnceGranted() {
        val a = display(14)
        a.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toSet())
        // Answers both permissions as denied in one callback.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        // One answer for both permissions: one tip.
        val tip = ShadowDialog.getShownDialogs().single() as HMPermissionsTipDialogHM
        assertEquals("存储权限", tip.findViewById<TextView>(R.id.tv_permission_title).text.toString())
        tip.findViewById<View>(R.id.tv_permission_sure).performClick()
        // Confirming the tip opens this app's details page in Settings, and the intro screen stays
        // open.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertFalse(a.isFinishing)

        // Later taps ask no more: refused, the tip; granted, the picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        // A later tap while still refused shows a new dialog rather than reusing the first tip.
        assertTrue(ShadowDialog.getLatestDialog() !== tip && ShadowDialog.getLatestDialog().isShowing)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        // Once, with the type.
        val picker = generateSequence { shadowOf(a).nextStartedActivity }
            .filter { it.component?.className == HMSelectPictureBaseVMActivity::class.java.name }.toList()
        assertEquals(listOf(14), picker.map { it.getIntExtra("contentType", 0) })
        // Handing off to the picker finishes the intro screen.
        assertTrue(a.isFinishing)
    }

    private fun pick(type: Int, vararg paths: String): Intent {
        val intent = Intent(app, HMSelectPictureBaseVMActivity::class.java).putExtra("contentType", type)
        val a = Robolectric.buildActivity(HMSelectPictureBaseVMActivity::class.java, intent).setup().get()
        paths.forEachIndexed { i, path ->
            val ask = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.action)
            val uri = Uri.parse("content://pictures/$i")
            shadowOf(a.contentResolver).registerInputStream(uri, File(path).inputStream())
            shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // The picker finishes once it has its pictures. The intent it started last is the effect
        // screen.
        waitFor { a.isFinishing }
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun pickerHandsThePicturesOn() {
        val first = picture("first", 4, 4, 0x102030)
        val second = picture("second", 6, 2, 0x405060)
        val fusion = pick(17, first, second)
        assertEquals(HMLzpxfActivity::class.java.name, fusion.component!!.className)
        assertEquals(17, fusion.getIntExtra("contentType", 0))
        // Each picture arrives as a file path whose bytes match the source exactly, first as
        // imageUri and second as imageUri_one.
        assertTrue(File(first).readBytes().contentEquals(File(fusion.getStringExtra("imageUri")!!).readBytes()))
        assertTrue(File(second).readBytes().contentEquals(File(fusion.getStringExtra("imageUri_one")!!).readBytes()))
        // An age change is handed a target_age of 5 to start from.
        assertEquals(5, pick(14, first).getIntExtra("target_age", 0))
    }

    @Test
    fun processedPictureIsShownAndSavedNewestFirst() {
        val path = picture("photo", 8, 6, 0x112233)
        val a = effect(12, path).processed()
        assertEquals(8 to 6, a.bitmap!!.width to a.bitmap!!.height)
        // The stub's answer for type 12 turns solid 0x112233 into 0x223311. One inner pixel is
        // compared with alpha masked off.
        assertEquals(0x223311, a.bitmap!!.getPixel(3, 3) and 0xFFFFFF)
        // Once the result arrives, the dialog shown last is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The age selector is hidden for every type except age change.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_picture_lzpxf_age_select).visibility)
        a.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val first = HMSharedPreUtils.getInstance().getDataList("templates").single()
        assertTrue(File(first).length() > 0)

        effect(16, path).processed().findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        val templates = HMSharedPreUtils.getInstance().getDataList("templates")
        assertEquals(2, templates.size)
        // The second save sits at index 0 and the first moved to index 1, so the list is newest
        // first.
        assertEquals(first, templates[1])
    }

    @Test
    fun fusionSendsTheSecondPictureFirst() {
        val a = effect(17, picture("a", 4, 4, 0x000000), picture("b", 6, 2, 0xFEFEFE)).processed()
        // The answer takes the size of the picture sent first.
        assertEquals(6 to 2, a.bitmap!!.width to a.bitmap!!.height)
        // The two colours average to 0x7F7F7F, since (0x00 + 0xFE) / 2 = 0x7F per channel.
        assertEquals(0x7F7F7F, a.bitmap!!.getPixel(1, 1) and 0xFFFFFF)
    }

    @Test
    fun ageChangeStartsAtFiveAndTheChosenAgeRerunsIt() {
        val a = effect(14, picture("face", 2, 2, 0xC86400)).processed()
        assertEquals("5岁的你", a.text(R.id.tv_picture_lzpxf_age_select))
        val young = a.bitmap!!.getPixel(0, 0) and 0xFFFFFF
        // At age 5, solid 0xC86400 comes back as 0xC36405.
        assertEquals(0xC36405, young)
        a.findViewById<View>(R.id.tv_picture_lzpxf_age_select).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialogHM
        assertTrue(dialog.findViewById<RadioButton>(R.id.rb_age_young).isChecked)
        // Choosing old in the dialog and confirming relabels the selector as 70 years and sends
        // the picture again.
        dialog.findViewById<RadioButton>(R.id.rb_age_old).isChecked = true
        dialog.findViewById<View>(R.id.tv_age_sure).performClick()
        assertEquals("70岁的你", a.text(R.id.tv_picture_lzpxf_age_select))
        // The rerun is asynchronous, so the test waits for the pixel to move off the age-5 colour
        // before checking the new one.
        waitFor { a.bitmap!!.getPixel(0, 0) and 0xFFFFFF != young }
        assertEquals(0x826446, a.bitmap!!.getPixel(0, 0) and 0xFFFFFF)
    }

    @Test
    fun failureShowsTheFailDialogAndSavingWithoutResultToasts() {
        // A .png file holding text, which cannot be decoded as an image.
        val path = folder.newFile("note.png").apply { writeText("not a picture") }.path
        val a = effect(12, path)
        waitFor { ShadowDialog.getLatestDialog() is HMRXMHFailDialogHM }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        a.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        // With no result bitmap, save only toasts and the screen stays open.
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }
}
