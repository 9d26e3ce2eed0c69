/*
 * Stores and loads FileDaoBean rows of file_record through the helper. values() maps a bean to
 * ContentValues for inserts and updates, and query() runs a selection ordered by id, turning each
 * row into a bean with read(). The public methods differ only in their selection, so every list
 * comes back sorted by id.
 */
package com.xd.camera.llusorybeauty.dao

import android.content.ContentValues
import android.database.Cursor

/** The saved documents' table; values always travel as parameters. */
class FileDao(private val helper: AppDatabase) {

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example when the id is
     * already taken.
     */
    fun insertFile(bean: FileDaoBean): Long = helper.writableDatabase.insert(TABLE, null, values(bean))

    /**
     * first() throws NoSuchElementException when no row has this id.
     */
    fun queryFile(id: Int): FileDaoBean = query("id = ?", arrayOf(id.toString())).first()

    fun updateFile(bean: FileDaoBean): Int =
        helper.writableDatabase.update(TABLE, values(bean), "id = ?", arrayOf(bean.id.toString()))

    fun queryFileTile(title: String): List<FileDaoBean> = query("title = ?", arrayOf(title))

    fun queryFileAll(): List<FileDaoBean> = query(null, null)

    fun deleteFile(bean: FileDaoBean): Int = helper.writableDatabase.delete(TABLE, "id = ?", arrayOf(bean.id.toString()))

    private fun values(bean: FileDaoBean) = ContentValues().apply {
        // An id of 0 is left out so that AUTOINCREMENT assigns one.
        if (bean.id != 0) put("id", bean.id)
        put("isFolder", if (bean.isFolder) 1 else 0)
        put("title", bean.title)
        put("creatTime", bean.creatTime)
        put("level", bean.level)
        put("type", bean.type)
        put("cardType", bean.cardType)
        put("images", bean.images)
    }

    private fun query(where: String?, args: Array<String>?): List<FileDaoBean> =
        helper.readableDatabase.query(TABLE, null, where, args, null, null, "id").use { c ->
            val list = ArrayList<FileDaoBean>()
            // use closes the cursor even when read throws.
            while (c.moveToNext()) list.add(read(c))
            list
        }

    private fun read(c: Cursor) = FileDaoBean().apply {
        id = c.getInt(c.getColumnIndexOrThrow("id"))
        isFolder = c.getInt(c.getColumnIndexOrThrow("isFolder")) != 0
        title = c.getString(c.getColumnIndexOrThrow("title"))
        creatTime = c.getLong(c.getColumnIndexOrThrow("creatTime"))
        level = c.getInt(c.getColumnIndexOrThrow("level"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        cardType = c.getString(c.getColumnIndexOrThrow("cardType"))
        images = c.getString(c.getColumnIndexOrThrow("images"))
    }

    companion object {
        const val TABLE = "file_record"
    }
}
