// Stand-in for the imagetask library (imagetask.core.task), which no registry serves: the members
// the app calls. A task prepares picture files for upload to the effects service, off the main
// thread, up to setConcurrency files at once: a file that is no picture fails the task; a picture
// longer than 1024 px on a side is scaled down and written as a JPEG to the cache folder; a smaller
// one is passed on as it is. onStart runs on the calling thread, the other callbacks on a worker.
package imagetask.core.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

interface FileCallback {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(error: Throwable)
}

interface FileListCallback {
    fun onStart()
    fun onSuccess(files: MutableList<File>?)
    fun onError(error: Throwable)
}

class HuoShanTask internal constructor(private val context: Context, private val files: List<File>) {
    private var concurrency = 1

    fun setConcurrency(count: Int) = apply { concurrency = count.coerceAtLeast(1) }

    fun execute(callback: FileListCallback) {
        callback.onStart()
        val pool = Executors.newFixedThreadPool(concurrency)
        val jobs = files.map { file -> pool.submit<File> { prepare(file) } }
        pool.shutdown()
        Thread {
            val result = runCatching { jobs.mapTo(mutableListOf()) { it.get() } }
            result.onSuccess { callback.onSuccess(it) }.onFailure { callback.onError(it.cause ?: it) }
        }.start()
    }

    fun executeForFile(callback: FileCallback) = execute(object : FileListCallback {
        override fun onStart() = callback.onStart()
        override fun onSuccess(files: MutableList<File>?) = callback.onSuccess(files?.firstOrNull())
        override fun onError(error: Throwable) = callback.onError(error)
    })

    private fun prepare(source: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        if (!source.isFile || bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not a picture: $source")
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        if (sample == 1) return source
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a picture: $source")
        val dir = File(context.cacheDir, "huoshan_task").apply { mkdirs() }
        val out = File(dir, "${System.nanoTime()}_${source.nameWithoutExtension}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }

    private companion object {
        const val MAX_SIDE = 1024
    }
}

object HuoShanTaskFactory {
    @JvmStatic
    fun create(context: Context, files: MutableList<File>) = HuoShanTask(context, files.toList())

    @JvmStatic
    fun createForFile(context: Context, file: File) = HuoShanTask(context, listOf(file))
}
