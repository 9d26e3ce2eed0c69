/*
 * Keeps two pieces of state: picture, the decoded choice, and fl_sticker_mark, which holds at most
 * one inflated mark over the shown picture. The picker result is decoded at reduced size and
 * shown, which opens the mark dialog; choosing a mark replaces the frame's child, and removing it
 * clears the frame. Saving draws that frame over a copy of picture, scaled from screen pixels to
 * picture pixels, and writes a JPEG through saveToAlbum.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMDateUtils
import com.xd.camera.llusorybeauty.util.HMMediaScannerConnectionUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.io.File

/**
 * The sticker watermark screen (opened with "edit_more_type" 2): the user picks a picture with the
 * platform's picker, puts one of the camera's watermark marks (HMMarkDialog, qt_mark_mode_*) on its
 * lower left corner and saves the picture with the mark to DCIM/<app name>.
 */
class StickerWatermarkActivity : BaseHMActivity() {
    /**
     * Null until a pick is decoded; save does nothing while it is null.
     */
    private var picture: Bitmap? = null
    /**
     * Created once on first use, then reused for every later showing.
     */
    private var markDialog: HMMarkDialog? = null

    override fun setLayoutId(): Int = R.layout.duod_activity_sticker_watermark

    override fun initView(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_sticker_top))
        findViewById<View>(R.id.tv_sticker_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_sticker_mark).setOnClickListener { showMarks() }
        findViewById<View>(R.id.tv_sticker_save).setOnClickListener { save() }
        // The picker starts only on first creation, so recreating the activity does not open a
        // second picker.
        if (savedInstanceState == null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, REQUEST_PICTURE)
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICTURE) return
        val uri = data?.data
        // A cancel, an empty result or a picture that cannot be decoded all leave picture null.
        picture = if (resultCode == RESULT_OK && uri != null) decode(uri) else null
        if (picture == null) {
            // The toast appears only when a picture was picked but could not be read; a cancel
            // closes the screen silently.
            if (resultCode == RESULT_OK) HMToastUtils.showShort(getString(R.string.sticker_pick_failed))
            finish()
            return
        }
        findViewById<ImageView>(R.id.iv_sticker_picture).setImageBitmap(picture)
        // The mark dialog opens as soon as the picture is shown.
        showMarks()
    }

    // A big picture is read at a power-of-two fraction of its size, at most MAX_SIDE on the longer side.
    private fun decode(uri: Uri): Bitmap? = runCatching {
        // The first pass reads only the size, without decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Halves until the longer side fits: 5000x3000 goes 5000, 2500, 1250, so sample is 4 and
        // the result is 1250x750. An unknown size of -1 keeps sample at 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // The stream is opened again because the first pass used it up; a missing stream or any
        // exception makes decode return null.
        contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, options) }
    }.getOrNull()

    private fun showMarks() {
        if (markDialog == null) {
            markDialog = HMMarkDialog(this)
            markDialog?.setOnSelectModeListener(object : HMMarkDialog.OnSelectModeListener {
                override fun onselectMode(model: HMMarkMode) = putMark(model.type)
                // Clearing the frame means save refuses until another mark is chosen.
                override fun onRemoveMode() = findViewById<FrameLayout>(R.id.fl_sticker_mark).removeAllViews()
            })
        }
        markDialog?.show()
    }

    /** Puts the mark of [type] on the picture, its place and month filled as the camera fills them. */
    private fun putMark(type: Int) {
        val holder = findViewById<FrameLayout>(R.id.fl_sticker_mark)
        // Removing first keeps at most one mark in the frame.
        holder.removeAllViews()
        // type counts from 1, so type 3 uses MARKS[2]; 0 or anything above 15 falls back to the
        // first layout. Inflating with the holder but not attaching applies its layout params, and
        // the mark is added below.
        val mark = layoutInflater.inflate(MARKS.getOrElse(type - 1) { MARKS[0] }, holder, false)
        val place = HMMmkvUtil.getString("location_city_aoiname")
        // The safe calls allow mark layouts that lack these views; a missing or empty stored place
        // shows 我在这里.
        mark.findViewById<TextView>(R.id.tv_location)?.text = if (place.isNullOrEmpty()) "我在这里" else place
        mark.findViewById<TextView>(R.id.tv_month)?.text = HMDateUtils.currentMonthUp()
        holder.addView(mark)
    }

    private fun save() {
        val source = picture ?: return
        val holder = findViewById<FrameLayout>(R.id.fl_sticker_mark)
        // Without a mark, a toast is shown and nothing is saved.
        if (holder.childCount == 0) {
            HMToastUtils.showShort(getString(R.string.sticker_no_mark))
            return
        }
        // A mutable ARGB_8888 copy lets the canvas draw on it while the shown bitmap stays as it
        // was.
        val out = source.copy(Bitmap.Config.ARGB_8888, true)
        // The mark keeps the size it has against the shown picture.
        val scale = out.width / maxOf(1, findViewById<View>(R.id.iv_sticker_picture).width).toFloat()
        val canvas = Canvas(out)
        // Lines up the bottom of the scaled frame with the picture's bottom at x 0: with a height
        // of 1536, a frame 150 high and scale 2, the mark covers rows 1236 to 1536.
        canvas.translate(0f, out.height - holder.height * scale)
        canvas.scale(scale, scale)
        holder.draw(canvas)
        // Any exception during writing counts as failure and keeps the screen open; success shows
        // a toast and closes the screen.
        if (runCatching { saveToAlbum(out) }.getOrDefault(false)) {
            HMToastUtils.showShort(getString(R.string.sticker_saved))
            finish()
        } else {
            HMToastUtils.showShort(getString(R.string.sticker_save_failed))
        }
    }

    private fun saveToAlbum(bitmap: Bitmap): Boolean {
        // The album folder is named after the app's label.
        val album = packageManager.getApplicationLabel(applicationInfo).toString()
        // The name comes from the current time in milliseconds, so saves made at different moments
        // do not collide.
        val name = "IMG_" + System.currentTimeMillis() + ".jpg"
        // From Android Q on, the picture goes through MediaStore with a relative DCIM path,
        // without any file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + album)
            // A failed insert returns false.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // Returns whether compress succeeded, at JPEG quality 95.
            return contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
        // Before Q, the file is written directly into public DCIM/<album>, and the folder is
        // created when missing.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album)
        dir.mkdirs()
        val file = File(dir, name)
        val written = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Only this path calls HMMediaScannerConnectionUtils; on the MediaStore path, the insert
        // already registers the image.
        HMMediaScannerConnectionUtils.refresh(this, file)
        return written
    }

    companion object {
        private const val REQUEST_PICTURE = 1
        /**
         * Caps the longer side of the decoded picture.
         */
        private const val MAX_SIDE = 2048
        /**
         * Index type - 1, so this order must follow the mark types from 1 to 15.
         */
        private val MARKS = intArrayOf(
            R.layout.qt_mark_mode_1, R.layout.qt_mark_mode_2, R.layout.qt_mark_mode_3, R.layout.qt_mark_mode_4,
            R.layout.qt_mark_mode_5, R.layout.qt_mark_mode_6, R.layout.qt_mark_mode_7, R.layout.qt_mark_mode_8,
            R.layout.qt_mark_mode_9, R.layout.qt_mark_mode_10, R.layout.qt_mark_mode_11, R.layout.qt_mark_mode_12,
            R.layout.qt_mark_mode_13, R.layout.qt_mark_mode_14, R.layout.qt_mark_mode_15
        )
    }
}
