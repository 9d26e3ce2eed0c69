/*
 * Animates a scan line with a redraw loop driven from onDraw itself, plus an optional centred
 * caption set through setText.
 */
package com.xd.camera.llusorybeauty.ui.translation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.xd.camera.llusorybeauty.R

/** The scanning state over the photo: a line sweeping down, with an optional text in the middle. */
class HMAutoScannerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val linePaint = Paint().apply {
        color = context.resources.getColor(R.color.color_scanner_line, null)
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.white, null)
        textSize = 16 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var text = ""

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One sweep every two seconds, redrawn each frame while shown.
        val y = height * (SystemClock.uptimeMillis() % 2000) / 2000f
        // The line's height is the phase of uptime within the cycle: 500 ms into a cycle on a 1000
        // px view puts it at 250 px, and at each 2000 ms it jumps back to the top.
        canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
        // The y given is the text baseline, so the caption sits just above the exact centre.
        if (text.isNotEmpty()) canvas.drawText(text, width / 2f, height / 2f, textPaint)
        // Once the view is not VISIBLE the loop stops until something else draws it again.
        if (visibility == VISIBLE) postInvalidateOnAnimation()
    }
}
