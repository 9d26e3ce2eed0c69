/*
 * Runs HMProtectActivity and HMFeedbackActivity under Robolectric against a local HMBackendServer.
 * The server is started from stubs/backend/data with the test's TemporaryFolder, and
 * HMApiHost.baseUrl is pointed at it before each test. The update test instead points the host at
 * a MockWebServer scripted with one same-version reply and then a 500. waitFor drains the main
 * looper until network callbacks arrive, and tearDown stops Koin, the backend and the mock in that
 * order.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.app.Dialog
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import backend.HMBackendServer
import com.umeng.analytics.MobclickAgent
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMApiHost
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.config.HMScanAC
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.ui.web.HMWebActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HMProtectActivityTest {
    @get:Rule
    val store = TemporaryFolder()
    private lateinit var backend: HMBackendServer
    /**
     * Only the update test queues responses on this server and points HMApiHost at it.
     */
    private val mock = MockWebServer()

    @Before
    fun setUp() {
        backend = HMBackendServer(File("stubs/backend/data"), store.root).start()
        HMApiHost.baseUrl = backend.baseUrl
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        mock.shutdown()
    }

    /**
     * Every call builds a new activity, so anything read back comes from storage, not from an
     * earlier instance.
     */
    private fun open() = Robolectric.buildActivity(HMProtectActivity::class.java).setup().get()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Presses tv_sure in the app's custom dialog layout.
     */
    private fun Dialog.sure() = findViewById<TextView>(R.id.tv_sure).performClick()

    @Test
    fun pushToggleIsStoredAndRestored() {
        // The toggle is stored in HMScanAC: a fresh activity must show it selected, and clicking
        // it there turns push off again.
        open().findViewById<ImageButton>(R.id.iv_check).performClick()
        assertTrue(HMScanAC.getInstance().getPush())
        val again = open().findViewById<ImageButton>(R.id.iv_check)
        assertTrue(again.isSelected)
        again.performClick()
        assertFalse(HMScanAC.getInstance().getPush())
    }

    @Test
    fun newerVersionShowsItsDialog() {
        // The backend's stored version is newer than the app's, so the click shows the dialog with
        // the new version and its notes and records the jcgx analytics event.
        open().findViewById<android.view.View>(R.id.rl_update1).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_dialog_content).text.contains("优化拍照体验"))
        assertTrue(MobclickAgent.events.contains("jcgx"))
    }

    @Test
    fun sameVersionToastsLatestAndServerFailureToastsTheFailure() {
        // The version info is JSON carried as an escaped string inside configValue. Its 1.0.0
        // counts as the current version, which is why the first pass expects the latest-version
        // toast and no dialog.
        val info = """{\"versionId\":\"1.0.0\",\"versionBody\":\"b\",\"downloadUrl\":\"u\",\"mustUpdate\":false}"""
        mock.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":{"status":1,"configValue":"$info"}}"""))
        mock.enqueue(MockResponse().setResponseCode(500))
        HMApiHost.baseUrl = mock.url("/").toString()
        // Queued responses are served in order, one per opened activity: the first pass gets the
        // 200 reply and the second gets the 500, which must toast the failure.
        for (toast in listOf("您已是最新版本", "检查更新失败，请稍后重试")) {
            ShadowToast.reset()
            open().findViewById<android.view.View>(R.id.rl_update1).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(null, ShadowDialog.getLatestDialog())
        }
        // Only the first request is taken; its body must ask for configKey version_message_info.
        assertEquals("version_message_info", mock.takeRequest().body.readUtf8().let { Regex("configKey\":\"([a-z_]+)").find(it)!!.groupValues[1] })
    }

    @Test
    fun webEntriesOpenThePageForTheirKey() {
        // Each row starts HMWebActivity. Building that activity from the started intent must show
        // the page title and load the backend URL followed by web/ and the key.
        val activity = open()
        val entries = mapOf(
            R.id.rl_invite1 to ("user_agreement" to "用户协议"), R.id.rl_ys to ("privacy_agreement" to "隐私政策"),
            R.id.rl_sdk to ("sdk_list_agreement" to "第三方SDK列表"), R.id.rl_detailed to ("detailed_list_agreement" to "收集个人信息明示清单")
        )
        for ((id, page) in entries) {
            activity.findViewById<android.view.View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            val web = Robolectric.buildActivity(HMWebActivity::class.java, intent).setup().get()
            assertEquals(page.second, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(backend.baseUrl + "web/" + page.first, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun feedbackReachesTheServer() {
        // After a successful submit the activity finishes and toasts its thanks, and the backend's
        // feedback list must hold exactly one entry with the typed content.
        val activity = Robolectric.buildActivity(HMFeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_content).setText("拍照后闪退")
        activity.findViewById<EditText>(R.id.et_contact).setText("qq 123")
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        waitFor { activity.isFinishing }
        assertEquals("拍照后闪退", backend.feedback.single().get("content").asString)
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deregisterAndDeleteDataClearAgreementAndFinish() {
        // Both rows reset the same state: agreement off, push off, all file rows gone and the
        // activity finishing. rl_delete asks twice before acting and rl_delete_user asks once. The
        // state is seeded again on each pass, so the second pass checks its own clearing.
        for (entry in listOf(R.id.rl_delete, R.id.rl_delete_user)) {
            HMAppConfig.saveAgreement(true)
            HMScanAC.getInstance().push = true
            AppDatabase.getInstance().FileDao().insertFile(FileDaoBean().apply { title = "scan" })
            val activity = open()
            activity.findViewById<android.view.View>(entry).performClick()
            ShadowDialog.getLatestDialog().sure()
            if (entry == R.id.rl_delete) ShadowDialog.getLatestDialog().sure()
            // Moves the main looper's clock forward three seconds so that delayed tasks queued
            // after the confirm run before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(HMAppConfig.isAgree)
            assertFalse(HMScanAC.getInstance().getPush())
            assertTrue(AppDatabase.getInstance().FileDao().queryFileAll().isEmpty())
            assertTrue(activity.isFinishing)
        }
    }
}
