/*
 * Stores string lists as JSON under a key in the private "hm_lists" preferences file, through one
 * lazily created instance.
 */
package com.xd.camera.llusorybeauty.util

import android.content.Context
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.ui.home.StringListType1

/** Lists of strings kept as JSON in the app's SharedPreferences, such as "templates" (saved effects). */
class HMSharedPreUtils private constructor() {
    private val prefs get() = HMMyApplication.CONTEXT.getSharedPreferences("hm_lists", Context.MODE_PRIVATE)

    /**
     * A missing key yields a new empty list; the list read back is mutable, but changing it stores
     * nothing until setDataList is called.
     */
    fun getDataList(key: String): MutableList<String> =
        prefs.getString(key, null)?.let { Gson().fromJson<MutableList<String>>(it, StringListType1().type) } ?: mutableListOf()

    fun setDataList(key: String, list: List<String>) = prefs.edit().putString(key, Gson().toJson(list)).apply()

    companion object {
        private val sInstance by lazy { HMSharedPreUtils() }
        fun getInstance() = sInstance
    }
}
