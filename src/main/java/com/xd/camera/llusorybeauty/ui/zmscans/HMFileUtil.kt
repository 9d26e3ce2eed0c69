/*
 * Gives a File object in the app's own pictures folder; the file itself is not created, and a
 * repeated name gives the same file.
 */
package com.xd.camera.llusorybeauty.ui.zmscans

import android.content.Context
import android.os.Environment
import java.io.File

object HMFileUtil {
    /** A file named [name] in the app's pictures folder on external storage (internal storage if none). */
    fun getSaveSdFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }
}
