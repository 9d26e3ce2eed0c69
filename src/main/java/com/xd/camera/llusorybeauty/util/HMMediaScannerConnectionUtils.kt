/*
 * Null MIME types let the scanner infer the type from the file, and with a null callback nothing
 * reports when the scan ends.
 */
package com.xd.camera.llusorybeauty.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Asks the media scanner to index a saved picture, so that it shows in the album. */
object HMMediaScannerConnectionUtils {
    fun refresh(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
