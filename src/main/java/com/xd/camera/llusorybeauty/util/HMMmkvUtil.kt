/*
 * Reads and writes the default MMKV store; absent keys read as null, false or 0, so they cannot be
 * told apart from those stored values.
 */
package com.xd.camera.llusorybeauty.util

import com.tencent.mmkv.MMKV

object HMMmkvUtil {
    fun set(key: String, value: String?) = MMKV.defaultMMKV().encode(key, value)

    fun set(key: String, value: Boolean) = MMKV.defaultMMKV().encode(key, value)

    fun set(key: String, value: Int) = MMKV.defaultMMKV().encode(key, value)

    fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key)

    fun getInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key)
}
