/*
 * Runs HMMainActivity through Robolectric to check the agreement dialog's rules and where each
 * home tile leads. The agreement decides analytics: UMConfigure starts only after the positive
 * answer, and a refusal finishes the activity. Each test starts with Koin stopped and the
 * analytics flag cleared, so activities can be built again and again.
 */
package com.xd.camera.llusorybeauty.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.ui.camera.HMCameraNewActivity
import com.xd.camera.llusorybeauty.ui.camera.HMHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.home.HMHomeFragment
import com.xd.camera.llusorybeauty.ui.home.StickerWatermarkActivity
import com.xd.camera.llusorybeauty.ui.huoshan.page.HMFunctionalDisplayActivity
import com.xd.camera.llusorybeauty.ui.mine.HMProtectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HMMainActivityTest {
    @After
    fun tearDown() {
        stopKoin()
        UMConfigure.isInit = false
    }

    /**
     * Each call builds a new activity through create, start and resume and returns it.
     */
    private fun start() = Robolectric.buildActivity(HMMainActivity::class.java).setup().get()

    private fun agreement() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idling the main looper lets the work the click posted finish before the assertions run.
     */
    private fun answer(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun asksForTheAgreementUntilAgreedAndAgainAfterADeregister() {
        val activity = start()
        // The home fragment is in place while the agreement is still waiting.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_main_container) is HMHomeFragment)
        val dialog = agreement()
        assertTrue(dialog.isShowing)
        assertFalse(UMConfigure.isInit)
        answer(dialog, DialogInterface.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
        assertTrue(HMAppConfig.isAgree)
        // The positive answer stores the agreement and starts analytics at once.
        assertTrue(UMConfigure.isInit)

        start()
        // Once the agreement is given, a new start shows no dialog, so the latest dialog is still
        // the old one.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // The settings screen's deregister clears the agreement.
        HMAppConfig.saveAgreement(false)
        start()
        // After the agreement is cleared, the next start shows a new dialog.
        assertNotSame(dialog, agreement())
        assertTrue(agreement().isShowing)
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val activity = start()
        answer(agreement(), DialogInterface.BUTTON_NEGATIVE)
        // Refusing finishes the activity without storing the agreement or starting analytics.
        assertTrue(activity.isFinishing)
        assertFalse(HMAppConfig.isAgree)
        assertFalse(UMConfigure.isInit)
    }

    @Test
    fun eachHomeTileOpensItsScreen() {
        // Agreeing beforehand keeps the dialog from appearing over the tiles.
        HMAppConfig.saveAgreement(true)
        val activity = start()
        // Events recorded during startup are cleared, so only the ones from the clicks are
        // counted.
        MobclickAgent.events.clear()
        val camera = HMCameraNewActivity::class.java
        val effects = HMFunctionalDisplayActivity::class.java
        // Each entry is a view id, the activity it must open, and its one int extra or none; the
        // camera types 4, 3, 7 and 10 are the ones identify handles.
        val tiles = listOf(
            Triple(R.id.iv_mine, HMProtectActivity::class.java, null),
            Triple(R.id.tv_take_photo, HMHomeCameraActivity::class.java, null),
            Triple(R.id.tv_yyzzhy, camera, "contentType" to 4),
            Triple(R.id.tv_hjsb, camera, "contentType" to 3),
            Triple(R.id.ll_clsb, camera, "contentType" to 7),
            Triple(R.id.iv_dbsb, camera, "contentType" to 10),
            Triple(R.id.iv_lzp, effects, "contentType" to 12),
            Triple(R.id.tv_home_bbfx, effects, "contentType" to 18),
            Triple(R.id.tv_home_rxkt, effects, "contentType" to 16),
            Triple(R.id.iv_home_nlbh, effects, "contentType" to 14),
            Triple(R.id.iv_home_water, StickerWatermarkActivity::class.java, "edit_more_type" to 2)
        )
        for ((id, screen, extra) in tiles) {
            activity.findViewById<View>(id).performClick()
            // nextStartedActivity takes the oldest started intent not yet checked, so clicks pair
            // with their starts in order.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // The extras must hold just that key, or nothing.
            assertEquals(extra?.let { setOf(it.first) } ?: emptySet<String>(), intent.extras?.keySet().orEmpty())
            // The -1 default makes a missing extra fail too.
            extra?.let { (key, value) -> assertEquals(value, intent.getIntExtra(key, -1)) }
        }
        // The whole round of clicks records exactly one analytics event.
        assertEquals(listOf("cssmw_setting"), MobclickAgent.events)
    }
}
