/*
 * Both hooks do nothing by default, so a caller overrides only the ones it needs.
 */
package com.xd.camera.llusorybeauty.util.puzzle

import android.graphics.Bitmap

/** What BitmapUtils.puzzleUri reports: the stitched picture, or why it could not be made. */
open class PuzzleCallback {
    open fun onSuccess(bitmap: Bitmap?) {}

    open fun onFail(e: Exception) {}
}
