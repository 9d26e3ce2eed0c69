/*
 * Checks the about screen's texts and back button, and that the manifest names
 * HMManageSpaceActivity as the screen for managing the app's space.
 */
package com.xd.camera.llusorybeauty.ui

import android.content.Intent
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ui.mine.HMAboutUsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleScreensTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aboutShowsVersionAndGoesBack() {
        val activity = Robolectric.buildActivity(HMAboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        // The back arrow finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun manageSpaceOpensFromTheApplicationEntry() {
        val app = RuntimeEnvironment.getApplication()
        // This is the manifest's manageSpaceActivity, which the system's app settings open to
        // manage storage.
        val name = app.applicationInfo.manageSpaceActivityName
        assertEquals(HMManageSpaceActivity::class.java.name, name)
        // The intent names the class in the same way the system's launch does.
        val intent = Intent().setClassName(app, name)
        val activity = Robolectric.buildActivity(HMManageSpaceActivity::class.java, intent).setup().get()
        // The activity stays open after starting.
        assertFalse(activity.isFinishing)
        // setLayoutId must return this screen's layout.
        assertEquals(R.layout.act_hmmanage_space, activity.setLayoutId())
    }
}
