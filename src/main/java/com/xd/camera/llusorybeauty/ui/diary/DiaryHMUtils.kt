/*
 * Every call reads or rewrites the whole file: insert and delete load the list, change it and save
 * it back, and each write replaces the file's contents.
 */
package com.xd.camera.llusorybeauty.ui.diary

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.camera.llusorybeauty.app.HMMyApplication
import java.io.File

/** The diaries, kept as JSON in a file of the app's data folder so they survive a restart. */
object DiaryHMUtils {
    private fun file() = File(HMMyApplication.CONTEXT.filesDir, "diary.json")

    fun getDiaryList(): MutableList<WriteRecordHMBean> {
        val file = file()
        // No file yet means no diaries; the empty list is mutable so insertDiary can add to it.
        if (!file.exists()) return mutableListOf()
        return Gson().fromJson(file.readText(), object : TypeToken<MutableList<WriteRecordHMBean>>() {}.type)
    }

    /** Adds the diary; one with the same id is replaced in place. */
    fun insertDiary(bean: WriteRecordHMBean) {
        val list = getDiaryList()
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    /**
     * Removes every diary with the bean's id; if none matches, the file is rewritten unchanged.
     */
    fun deleteDiaryList(bean: WriteRecordHMBean) = save(getDiaryList().filter { it.id != bean.id })

    private fun save(list: List<WriteRecordHMBean>) = file().writeText(Gson().toJson(list))
}
