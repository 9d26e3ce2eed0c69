/*
 * Checks HMPermissionDialog: the texts shown for codes "0" and "1", that it shows only once and
 * never for other codes, and that back finishes its owner.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Activity
import android.view.KeyEvent
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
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
class HMPermissionDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds and shows a dialog for the code in one step.
     */
    private fun shown(code: String): HMPermissionDialog = HMPermissionDialog(activity, code).apply { show() }

    @Test
    fun showsTheTextsOfEachCode() {
        val device = shown("0")
        // Code "0" is the device permission, and its text names device recognition and security.
        assertEquals("设备权限", device.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        assertEquals("用于识别设备，进行设备安全保障等功能", device.findViewById<TextView>(R.id.tv_permission_content).text.toString())
        val storage = shown("1")
        // Code "1" is the storage permission, used for caching pictures and storing needed
        // information.
        assertEquals("存储权限", storage.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        assertEquals("用于缓存图片，存储相关必要信息", storage.findViewById<TextView>(R.id.tv_permission_content).text.toString())
    }

    @Test
    fun doesNotShowAgainOnceDismissedAndOtherCodesNeverShow() {
        val dialog = shown("1")
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        // Once the dialog has been dismissed, showing it again does nothing.
        dialog.show()
        assertFalse(dialog.isShowing)
        assertFalse(shown("2").isShowing)
    }

    @Test
    fun backFinishesTheOwner() {
        val dialog = HMPermissionDialog(activity, "0")
        // The owner is set by hand, and back then finishes that activity.
        dialog.setOwnerActivity(activity)
        dialog.show()
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }
}
