// Stand-in for Luban (top.zibin.luban), the image compressor, which no registry serves: the members
// the app calls. A picture larger than ignoreBy KB is scaled down to at most 1280 px on its long
// side and written as a JPEG (quality 60) to the cache folder; a smaller one is passed on as it is.
// The work runs off the main thread and the listener is called on it, as Luban does.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { this.path = path }
    fun ignoreBy(size: Int) = apply { ignoreKb = size }
    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        main.post { listener?.onStart() }
        thread {
            try {
                val out = compress(File(path ?: throw IOException("no image loaded")))
                main.post { listener?.onSuccess(out) }
            } catch (e: Exception) {
                main.post { listener?.onError(e) }
            }
        }
    }

    private fun compress(source: File): File {
        if (!source.isFile) throw IOException("no image at $source")
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        // Doubles the sample size until the long side is at most 1280 px. Luban picks its sample
        // size from the aspect ratio and the long side instead.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        // The EXIF orientation is not applied here, unlike Luban, which rotates the decoded
        // picture to match it.
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not an image: $source")
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val out = File(dir, "${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return out
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
