/*
 * Helpers that turn picked or stored media into paths, bytes, bitmaps and JPEGs saved on shared
 * storage.
 */
package com.xd.camera.llusorybeauty.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.xd.camera.llusorybeauty.R
import java.io.File

object HMFileUtils {
    /** The root of the shared storage, under which the app keeps its folder. */
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    /** The file path behind a file:// or content:// Uri, or null when it has none. */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A file Uri carries its path; any other Uri is asked for its DATA column, and a missing
        // cursor, an empty cursor or a null column gives null.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    /**
     * Copies the picked pictures into a fresh cache folder [folder] and returns their paths. Only the
     * last pick is kept; unique names keep image caches from showing an earlier picture.
     */
    fun copyToCache(context: Context, uris: List<Uri>, folder: String): ArrayList<String> {
        // Deleting the folder first drops every file from the previous pick, so paths returned
        // earlier stop working.
        val dir = File(context.cacheDir, folder).apply { deleteRecursively(); mkdirs() }
        val stamp = System.currentTimeMillis()
        // Names are the call's timestamp plus the index, such as <stamp>-0 and <stamp>-1 for a
        // two-picture pick.
        return uris.mapIndexedTo(ArrayList()) { i, uri ->
            val file = File(dir, "$stamp-$i")
            // A Uri the resolver cannot open stops the copy with an exception.
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        }
    }

    fun getFileByPath(path: String?): File = File(path ?: "")

    /** The file's bytes, or null when it cannot be read. */
    fun readFileByBytes(path: String?): ByteArray? = path?.let { runCatching { File(it).readBytes() }.getOrNull() }

    /**
     * BitmapFactory gives null for bytes it cannot decode.
     */
    fun bytes2Bitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Writes the picture as a JPEG into DCIM/<app name> and gives its path. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String? {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.app_name))
        val file = File(dir.apply { mkdirs() }, "hs_${System.currentTimeMillis()}.jpg")
        // Quality is 95 of 100; the file name carries the save time in milliseconds, so saves made
        // at different moments get different names.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }
}
