/*
 * Robolectric tests that drive the home camera screen through clicks, touches and permission
 * results, then check its view state, preview size, saved files, toasts and dialogs. Each test
 * gets its activity from start, which grants permissions before building it and then calls settle.
 * settle lets work already handed to the activity's cameraExecutor run, and then runs the main
 * looper, so results posted back from the camera thread are handled. click pairs every click with
 * a settle that also moves the looper clock on by one second. pickMark, text and visibility set up
 * or read the screen for the assertions, and Koin is stopped after every test.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.AspectRatio
import androidx.recyclerview.widget.RecyclerView
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.util.HMLocationUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import java.util.Locale
import android.provider.MediaStore
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import com.xd.camera.llusorybeauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/**
 * Robolectric's runner gives each test shadowed views, looper, content resolver, toasts and
 * dialogs, which the tests read and script through shadowOf.
 */
@RunWith(RobolectricTestRunner::class)
class HMHomeCameraActivityTest {
    /**
     * stopKoin clears the global Koin context, so a context started while one test builds its
     * activity is not still running when the next test starts.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * By default the camera and both storage permissions are granted. Passing a subset leaves the
     * rest refused: CAMERA alone for the location test, READ_EXTERNAL_STORAGE alone for the
     * refused camera test.
     */
    private fun start(vararg granted: String = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )): HMHomeCameraActivity {
        // Permissions are granted before the activity is built, so the lifecycle calls made by
        // setup already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
        // setup takes the activity through create, start and resume. The settle that follows runs
        // what those calls queued.
        return Robolectric.buildActivity(HMHomeCameraActivity::class.java).setup().get().also { settle(it) }
    }

    /** Lets the camera thread and then the main thread finish what they were given. */
    private fun settle(activity: HMHomeCameraActivity, millis: Long = 0) {
        // The empty task's get returns only once cameraExecutor has taken the task. If the
        // executor runs tasks in order, everything submitted before it has run by then, and only
        // after that is the main looper run.
        activity.cameraExecutor.submit {}.get()
        // idleFor moves the paused looper clock on by millis and runs everything due by then. With
        // the default 0, it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun click(activity: HMHomeCameraActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // The one-second advance lets posts delayed up to a second after the click run too, such
        // as a countdown tick.
        settle(activity, 1000)
    }

    private fun visibility(activity: HMHomeCameraActivity, id: Int) = activity.findViewById<View>(id).visibility

    /**
     * Native graphics mode makes drawing the window produce real pixels, which is what the colour
     * comparison below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun singleShotIsShownThenSavedToTheAlbumWithItsMarkDrawnOnce() {
        val activity = start()
        // The preview starts on the back lens.
        assertSame(CameraSelector.DEFAULT_BACK_CAMERA, activity.findViewById<PreviewView>(R.id.home_camera_previewView).streamingCamera)
        // The first mark in the list is chosen, and the dialog is closed so it does not sit over
        // the screen.
        pickMark(activity, 0).dismiss()
        // Dragged to the top left corner, where the bar of the next step does not cover it.
        val mark = activity.findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0)
        val now = SystemClock.uptimeMillis()
        // The down and the move share one timestamp. The move's offset from the down point is what
        // drags the mark, and -5000 is far past any screen, so the mark ends clamped at the
        // preview's left and top.
        mark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -5000f, -5000f, 0))

        click(activity, R.id.home_camera_image_take_picture)
        // View state 1 is the single shot being shown, and savedUri is a file path that already
        // holds bytes.
        assertEquals(1, activity.currentViewState)
        assertTrue(File(activity.savedUri!!.path!!).length() > 0)
        assertEquals(View.GONE, visibility(activity, R.id.home_camera_previewView))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_return))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_upload))

        // The half-transparent card of the mark, inside its padding, as the screen shows it.
        val card = IntArray(2).also { mark.getLocationInWindow(it) }
        // The saved picture corresponds to this view, so subtracting its window position from a
        // window position gives the same point inside the saved picture.
        val origin = IntArray(2).also { activity.findViewById<View>(R.id.image_download_original_bg).getLocationInWindow(it) }
        // Drawing the decor view into an ARGB bitmap captures exactly what the window shows, card
        // included.
        val screen = activity.window.decorView.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) } }
        val shown = screen.getPixel(card[0] + 4, card[1] + 4)
        val out = ByteArrayOutputStream()
        // With the next insert id set to 1, the gallery row the save creates gets the URI
        // INTERNAL_CONTENT_URI/1. Registering a stream for that URI sends the written JPEG bytes
        // into out.
        shadowOf(activity.contentResolver).setNextDatabaseIdForInserts(1)
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.INTERNAL_CONTENT_URI}/1"), out)
        click(activity, R.id.home_camera_image_upload)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // last() takes the insert made by this save, and its RELATIVE_PATH tells which album
        // folder the picture went to.
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals("DCIM/相机", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // The saved picture has the card in the same colour: the mark is drawn once.
        val saved = ImageIO.read(out.toByteArray().inputStream()).getRGB(card[0] - origin[0] + 4, card[1] - origin[1] + 4)
        // Red, green and blue (shifts 16, 8 and 0) must each match within 4 levels, with alpha
        // left out. A half-transparent card blended a second time would move the colour by more
        // than that.
        for (shift in listOf(16, 8, 0)) assertEquals((shown shr shift and 255).toDouble(), (saved shr shift and 255).toDouble(), 4.0)
        // After saving, the live preview is shown again.
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_previewView))
    }

    private fun text(activity: HMHomeCameraActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun ratioCyclesThroughFourSizesAndTheLensSwitches() {
        val activity = start()
        // Expected heights in click order, starting from the 3:4 default: 1:1 is the screen width,
        // and 9:16 and 3:4 scale the width by the activity's own ratios, truncated by toInt. Four
        // clicks come back to the start.
        val width = activity.getScreenWidth()
        val sizes = listOf("1:1" to width, "9:16" to (activity.ratio16To9 * width).toInt(),
            "full" to activity.getScreenHeight(), "3:4" to (activity.ratio4To3 * width).toInt())
        // Before any click, the size is already the 3:4 one.
        assertEquals((activity.ratio4To3 * width).toInt(), activity.cameraSize.height)
        for ((label, height) in sizes) {
            click(activity, R.id.home_camera_image_proportion)
            assertEquals(label, text(activity, R.id.home_camera_image_proportion))
            assertEquals(height, activity.cameraSize.height)
            // The preview's layout height follows cameraSize on every step, not just the label.
            assertEquals(height, activity.findViewById<View>(R.id.home_camera_previewView).layoutParams.height)
        }
        click(activity, R.id.home_camera_image_switch)
        // The switch button moves the preview to the front lens.
        assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, activity.findViewById<PreviewView>(R.id.home_camera_previewView).streamingCamera)
    }

    @Test
    fun aspectRatioPicksTheCloserOfFourThreeAndSixteenNine() {
        // aspectRatio is private, so it is reached by reflection. Int::class.java names the
        // primitive int parameter types.
        val method = HMHomeCameraActivity::class.java.getDeclaredMethod("aspectRatio", Int::class.java, Int::class.java)
        method.isAccessible = true
        val activity = start()
        // The choice does not depend on orientation: 1080×1440 and 1440×1080 are both exactly 4:3.
        assertEquals(AspectRatio.RATIO_4_3, method.invoke(activity, 1080, 1440))
        assertEquals(AspectRatio.RATIO_4_3, method.invoke(activity, 1440, 1080))
        assertEquals(AspectRatio.RATIO_16_9, method.invoke(activity, 1080, 1920))
        // 2340/1080 ≈ 2.17 is 0.39 away from 16:9 (1.78) but 0.83 away from 4:3 (1.33), so 16:9 is
        // chosen.
        assertEquals(AspectRatio.RATIO_16_9, method.invoke(activity, 1080, 2340))
    }

    @Test
    fun retakeClearsThePhotoAndShowsThePreview() {
        val activity = start()
        val photo = activity.findViewById<ImageView>(R.id.home_camera_image_show)
        click(activity, R.id.home_camera_image_take_picture)
        // Glide keeps this tag on the view while one of its loads is bound to it. The tag being
        // set means the shot was loaded into the photo view.
        assertTrue(photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null)
        click(activity, R.id.home_camera_image_return)
        // After a retake the tag is gone, so the load into the photo view was cleared rather than
        // left behind the preview.
        assertNull(photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_previewView))
        assertEquals(View.GONE, visibility(activity, R.id.home_camera_complete_all))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_take_picture))
    }

    private fun pickMark(activity: HMHomeCameraActivity, position: Int): HMMarkDialog {
        // Opening the mark dialog goes through the ll_shuiyin button, and the dialog is the latest
        // one shown.
        click(activity, R.id.ll_shuiyin)
        val dialog = ShadowDialog.getLatestDialog() as HMMarkDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        // !! fails the test if the row at that position has not been laid out by the dialog's
        // list.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // No clock advance is needed; the mark is added as soon as the queued work runs. The
        // dialog stays open and is returned for closing or further clicks.
        settle(activity)
        return dialog
    }

    @Test
    fun markIsPickedDraggedWithinThePreviewAndRemoved() {
        val activity = start()
        val dialog = pickMark(activity, 10)
        // Picking position 10 sets a mark whose type is 11.
        assertEquals(11, activity.curMode!!.type)
        val mark = activity.findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0)
        // No location has been looked up yet, so the mark shows its default place text and "--"
        // for the latitude.
        assertEquals("我在这里", mark.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("--", mark.findViewById<TextView>(R.id.tv_latitude).text.toString())
        // Dragged far past the bottom-right corner, it stops at the preview's edges.
        val now = SystemClock.uptimeMillis()
        mark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000f, 5000f, 0))
        val preview = activity.findViewById<View>(R.id.home_camera_previewView).layoutParams
        // The drag is clamped so the mark's right and bottom edges meet the preview's. Example: a
        // preview 1080 wide with a mark 300 wide gives left 780.
        assertEquals(preview.width - mark.measuredWidth, activity.curMode!!.left)
        assertEquals(preview.height - mark.measuredHeight, activity.curMode!!.top)
        mark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -5000f, -5000f, 0))
        assertEquals(0, activity.curMode!!.left)
        assertEquals(0, activity.curMode!!.top)

        // iv_off removes the current mark: curMode becomes null and the mark container is emptied,
        // while the dialog stays up.
        dialog.findViewById<View>(R.id.iv_off)!!.performClick()
        assertNull(activity.curMode)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.home_camera_mark).childCount)
        // iv_off_down closes the dialog itself.
        dialog.findViewById<View>(R.id.iv_off_down)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun locationGoesIntoTheMarkOrTellsWhyNot() {
        // Only CAMERA is granted, so the location permissions are still missing.
        val activity = start(Manifest.permission.CAMERA)
        // With no mark chosen, the location button shows a dialog instead of locating. It is
        // closed before going on.
        click(activity, R.id.ll_weizhi_nom)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        val dialog = pickMark(activity, 0)
        val manager = activity.getSystemService(LocationManager::class.java)
        // With both the network and GPS providers off, no provider can give a position.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        click(activity, R.id.ll_weizhi_nom)
        // The location permissions are asked for first; granted, the place is looked up.
        val request = shadowOf(activity).lastRequestedPermission
        // Three permissions are asked for together.
        assertEquals(3, request.requestedPermissions.size)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // The grants are made in the shadow first so permission checks agree. IntArray(3) is all
        // zeros, and 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
        settle(activity)
        // With the permissions granted but no provider on, the user is told by toast to turn
        // system location on.
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // With GPS on and a last known fix, the lookup has a position. The geocoder's shadow then
        // returns one address for it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4 })
        shadowOf(HMLocationUtils.getInstance().geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            locality = "北京市"; featureName = "天安门" }))
        click(activity, R.id.ll_weizhi_nom)
        // The place is stored as locality and feature name joined by "·", and the latitude as its
        // decimal text. The mark's location line shows the same joined text.
        assertEquals("北京市·天安门", HMMmkvUtil.getString("location_city_aoiname"))
        assertEquals("39.9", HMMmkvUtil.getString("location_city_latitude"))
        val mark = activity.findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0)
        assertEquals("北京市·天安门", mark.findViewById<TextView>(R.id.tv_location).text.toString())
        // Looking up the place leaves the mark dialog open.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun burstCyclesAndTakesItsShotsAfterTheCountdown() {
        val activity = start()
        // From the single-shot default, each click cycles through 5, 10, 1 and back to 5 shots.
        // Single shot shows no tip.
        val modes = listOf(5 to "5张连拍模式", 10 to "10张连拍模式", 1 to "", 5 to "5张连拍模式")
        for ((times, tip) in modes) {
            click(activity, R.id.home_camera_image_continuous)
            assertEquals(times, activity.photographTimes)
            assertEquals(tip, text(activity, R.id.home_camera_tip_continuous_model))
        }
        val folder = File(activity.getOutputDirectory())
        // The folder may not exist yet, in which case list() is null and the count starts at 0.
        val before = folder.list()?.size ?: 0
        activity.findViewById<View>(R.id.home_camera_image_take_picture).performClick()
        // idle() runs only what is due without moving the clock, so the countdown is read at its
        // first value, before any tick.
        shadowOf(Looper.getMainLooper()).idle()
        // View state 2 is the burst countdown, during which the cancel button is shown.
        assertEquals(2, activity.currentViewState)
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_cancel))
        assertEquals("5", text(activity, R.id.home_camera_chronometer))
        settle(activity, 4000)
        // Four seconds of advance take the countdown from 5 down to 1.
        assertEquals("1", text(activity, R.id.home_camera_chronometer))
        // Shots are named by the wall clock's millisecond: quarter-second steps keep each shot in
        // a step of its own, so no two are taken in the same millisecond.
        repeat(28) { settle(activity, 250) }
        // Exactly five new files, one per shot of the 5-shot burst.
        assertEquals(before + 5, folder.list()!!.size)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, visibility(activity, R.id.home_camera_image_cancel))
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_take_picture))
    }

    @Test
    fun burstCancelledDuringTheCountdownTakesNoShot() {
        val activity = start()
        val folder = File(activity.getOutputDirectory())
        val before = folder.list()?.size ?: 0
        // One click on the burst button selects 5 shots. The take-picture click's one-second
        // settle leaves the countdown running when cancel is pressed.
        click(activity, R.id.home_camera_image_continuous)
        click(activity, R.id.home_camera_image_take_picture)
        click(activity, R.id.home_camera_image_cancel)
        // Ten more seconds pass without any file being written. The same toast as after a full
        // burst is still shown.
        repeat(10) { settle(activity, 1000) }
        assertEquals(before, folder.list()?.size ?: 0)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_take_picture))
    }

    @Test
    fun jigsawFillsTheFourCellsInOrderThenSaves() {
        val activity = start()
        click(activity, R.id.home_camera_image_jigsaw)
        // The jigsaw button switches to type 1 and shows the grid picker button.
        assertEquals(1, activity.photographType)
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_palaces))
        click(activity, R.id.home_camera_image_palaces)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Choosing the second grid in the popup sets type 2 and closes the popup.
        popup.contentView.findViewById<View>(R.id.tv_jigsaw_2).performClick()
        assertEquals(2, activity.photographType)
        assertFalse(popup.isShowing)
        // params are the layout params the activity moves the preview with: gravity picks the
        // corner, and topMargin pushes it down into the lower row.
        val params = activity.layoutParams!!
        // half is the top margin of the lower row. Example: a camera height of 1440 gives 720.
        val half = activity.cameraSize.height / 2
        // Cell order: top left, top right, bottom left, bottom right; the preview moves over the next.
        val moves = listOf(Gravity.TOP or Gravity.END to 0, Gravity.START to half, Gravity.END to half, Gravity.TOP or Gravity.START to 0)
        val cells = listOf(R.id.type_two_camera_image_1, R.id.type_two_camera_image_2, R.id.type_two_camera_image_3,
            R.id.type_two_camera_image_4).map { activity.cameraView!!.findViewById<ImageView>(it) }
        for ((index, move) in moves.withIndex()) {
            // Each shot fills the cell under the preview and then moves the preview over the next
            // cell. After the fourth shot it returns to the top left.
            click(activity, R.id.home_camera_image_take_picture)
            assertEquals(move.first, params.gravity)
            assertEquals(move.second, params.topMargin)
            // Glide tags the cells it loads a shot into.
            assertEquals(List(4) { it <= index }, cells.map { it.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null })
        }
        // View state 3 means all four cells are filled and the grid can be uploaded.
        assertEquals(3, activity.currentViewState)
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_camera_image_upload))
        click(activity, R.id.home_camera_image_upload)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // Leaving the jigsaw resets the type to 0 and hides the grid picker button.
        click(activity, R.id.home_camera_jigsaw_return)
        assertEquals(0, activity.photographType)
        assertEquals(View.GONE, visibility(activity, R.id.home_camera_image_palaces))
    }

    @Test
    fun jigsawPopupLaysOutEachOfTheSixGrids() {
        val activity = start()
        click(activity, R.id.home_camera_image_jigsaw)
        val (w, h) = activity.cameraSize.let { it.width to it.height }
        // Expected preview size for types 1 to 6, cut by integer division. Example: w 1080 and h
        // 1440 give type 4 a preview of 1080×480.
        val cells = listOf(w to h / 2, w / 2 to h / 2, w / 2 to h, w to h / 3, w to h / 2, w / 2 to h / 3)
        val grids = listOf(R.id.type_one_camera_image_all, R.id.type_two_camera_image_all, R.id.type_three_camera_image_all,
            R.id.type_four_camera_image_all, R.id.type_five_camera_image_all, R.id.type_six_camera_image_all)
        for (type in 1..6) {
            // Choosing a grid closes the popup, so it is opened again for every type.
            click(activity, R.id.home_camera_image_palaces)
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                .findViewById<View>(listOf(R.id.tv_jigsaw_1, R.id.tv_jigsaw_2, R.id.tv_jigsaw_3, R.id.tv_jigsaw_4,
                    R.id.tv_jigsaw_5, R.id.tv_jigsaw_6)[type - 1]).performClick()
            assertEquals(type, activity.photographType)
            // Each type puts its own grid layout into cameraView.
            assertNotNull(activity.cameraView!!.findViewById(grids[type - 1]))
            val preview = activity.findViewById<View>(R.id.home_camera_previewView).layoutParams
            assertEquals(cells[type - 1], preview.width to preview.height)
        }
    }

    @Test
    fun backLeavesFromEachState() {
        val idle = start()
        // Back finishes the screen when it is idle.
        idle.onBackPressed()
        assertTrue(idle.isFinishing)

        val shot = start()
        click(shot, R.id.home_camera_image_take_picture)
        // Back also finishes it while a shot is shown.
        shot.onBackPressed()
        assertTrue(shot.isFinishing)

        val burst = start()
        click(burst, R.id.home_camera_image_continuous)
        click(burst, R.id.home_camera_image_take_picture)
        // Back during a burst countdown finishes the screen too.
        burst.onBackPressed()
        assertTrue(burst.isFinishing)
        // Ten seconds later the countdown is hidden rather than still running on screen.
        repeat(10) { settle(burst, 1000) }
        assertEquals(View.GONE, visibility(burst, R.id.home_camera_chronometer))
    }

    @Test
    fun refusedCameraPermissionShowsTheTipDialog() {
        val activity = start(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Without CAMERA, taking a picture first asks for that one permission.
        click(activity, R.id.home_camera_image_take_picture)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // The request is answered as refused. The dialog that follows is titled for the camera
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("相机权限", dialog.findViewById<TextView>(R.id.tv_permission_title).text.toString())
        // Asked never again (no rationale), the dialog leads to the app's settings.
        dialog.findViewById<View>(R.id.tv_permission_sure).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // No picture was taken.
        assertNull(activity.savedUri)
    }
}
