/*
 * Checks what the application's onCreate sets up on a fresh install, and that analytics start only
 * once the agreement is saved.
 */
package com.xd.camera.llusorybeauty.app

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.umeng.commonsdk.UMConfigure
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.ext.HMFrontNotify
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HMMyApplicationTest {
    /**
     * Robolectric builds this application from the manifest and runs onCreate before each test.
     */
    private val app: HMMyApplication = RuntimeEnvironment.getApplication() as HMMyApplication

    @After
    fun tearDown() {
        stopKoin()
        // Resetting the flag keeps one test's analytics start from leaking into the next.
        UMConfigure.isInit = false
    }

    @Test
    fun startsKoinStoresChannelPostsNotificationWithoutAnalytics() {
        assertNotNull(GlobalContext.getOrNull())
        assertEquals("official", HMMmkvUtil.getString("dst_chl"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(shadowOf(manager).getNotification(HMFrontNotify.NOTIFY_ID))
        assertNotNull(manager.getNotificationChannel(HMFrontNotify.CHANNEL_ID))
        // Without the agreement, analytics stay uninitialised.
        assertFalse(UMConfigure.isInit)
    }

    @Test
    fun startsAnalyticsOnceAgreed() {
        HMAppConfig.saveAgreement(true)
        // Koin must be stopped first, since onCreate starts it again and a second start fails.
        stopKoin()
        app.onCreate()
        assertTrue(UMConfigure.isInit)
    }
}
