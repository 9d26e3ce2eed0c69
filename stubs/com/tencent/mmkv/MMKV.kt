// Stand-in for Tencent's MMKV key-value store, whose native library cannot load on the JVM:
// the members the app calls, one store per app data folder, kept in a file there so that values
// survive a restart (a new install starts empty).
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class MMKV private constructor(private val file: File) {
    @Suppress("UNCHECKED_CAST")
    private val values: HashMap<String, Any?> = if (file.exists()) {
        ObjectInputStream(file.inputStream()).use { it.readObject() as HashMap<String, Any?> }
    } else HashMap()

    fun encode(key: String, value: String?): Boolean = put(key, value)
    fun encode(key: String, value: Boolean): Boolean = put(key, value)
    fun encode(key: String, value: Int): Boolean = put(key, value)

    fun decodeString(key: String): String? = synchronized(values) { values[key] as? String }
    fun decodeBool(key: String): Boolean = synchronized(values) { values[key] as? Boolean ?: false }
    fun decodeInt(key: String): Int = synchronized(values) { values[key] as? Int ?: 0 }

    private fun put(key: String, value: Any?): Boolean {
        synchronized(values) {
            values[key] = value
            file.parentFile?.mkdirs()
            // Every write rewrites the whole map to the file; MMKV appends to a memory-mapped file
            // instead.
            ObjectOutputStream(file.outputStream()).use { it.writeObject(values) }
        }
        return true
    }

    companion object {
        private var rootDir: String? = null
        private var default: MMKV? = null

        @JvmStatic
        fun initialize(context: Context): String {
            val dir = context.filesDir.absolutePath + "/mmkv"
            if (dir != rootDir) {
                rootDir = dir
                default = MMKV(File(dir, "default.kv"))
            }
            return dir
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = checkNotNull(default) { "You should Call MMKV.initialize() first." }
    }
}
