/*
 * Decodes pictures from content URIs and draws them, equally wide, one below another on a single
 * white-backed bitmap.
 */
package com.xd.camera.llusorybeauty.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import java.io.IOException

object BitmapUtils {
    /**
     * Stitches the pictures top to bottom into one, on the calling thread. Each picture is scaled
     * to the width of the narrowest one, so the result is that wide and as high as the scaled
     * heights together. The picture goes to callback.onSuccess; a failure (no picture, one that
     * cannot be read) goes to callback.onFail and is then thrown on, so the task running this ends
     * as failed.
     */
    fun puzzleUri(context: Context, uris: List<Uri>, callback: PuzzleCallback) {
        val bitmap = try {
            // An empty list fails here, so it reaches onFail in the same way as an unreadable
            // picture.
            require(uris.isNotEmpty()) { "no picture to stitch" }
            stitch(uris.map { decode(context, it) })
        } catch (e: Exception) {
            callback.onFail(e)
            throw e
        }
        callback.onSuccess(bitmap)
    }

    /**
     * A null stream and a stream that BitmapFactory cannot decode both end in an IOException.
     */
    private fun decode(context: Context, uri: Uri): Bitmap =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("cannot read $uri")

    private fun stitch(pictures: List<Bitmap>): Bitmap {
        val width = pictures.minOf { it.width }
        val scaled = pictures.map {
            // Heights keep the aspect ratio: a 1000×500 picture at width 500 becomes 500×250, and
            // a height never drops below 1 pixel.
            val height = Math.max(1, Math.round(it.height.toFloat() * width / it.width))
            // The original is recycled once scaled; pictures already at the target width are used
            // as they are.
            if (it.width == width) it else Bitmap.createScaledBitmap(it, width, height, true).also { _ -> it.recycle() }
        }
        val result = Bitmap.createBitmap(width, scaled.sumOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        var top = 0f
        for (picture in scaled) {
            canvas.drawBitmap(picture, 0f, top, null)
            top += picture.height
            // Each picture is recycled after it is drawn, so only the result stays alive.
            picture.recycle()
        }
        return result
    }
}
