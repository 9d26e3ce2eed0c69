/*
 * Drives the launcher through Robolectric on a 360×720 dp xxhdpi screen with native graphics,
 * answers the agreement dialog and saves what the window draws as a PNG.
 */
package com.xd.camera.llusorybeauty

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.xd.camera.llusorybeauty.ui.HMMainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README; not part of the test run, its name ends in no "Test"):
 * `mvn -B -o -q test -Dtest=HMStart -Dscreen=target/screen.png` starts the launcher on a fresh install,
 * agrees to the agreement it shows, and writes the home screen to the PNG file `screen` names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class HMStart {
    /**
     * Stopping Koin lets the next application start it again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(HMMainActivity::class.java).setup().get()
        // On a fresh install the newest dialog is the agreement.
        val agreement = ShadowDialog.getLatestDialog() as AlertDialog
        println("Agreement: " + agreement.findViewById<TextView>(android.R.id.message)?.text)
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the click posted before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the view must already have been
        // measured by setup.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Without the screen property the file is target/screen.png, relative to the working
        // directory.
        val file = File(System.getProperty("screen", "target/screen.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen written to " + file.absolutePath)
    }
}
