package com.xd.camera.llusorybeauty.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object HMFileUtils {
    /** The root of the shared storage, under which the app keeps its folder. */
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    /** The file path behind a file:// or content:// Uri, or null when it has none. */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
