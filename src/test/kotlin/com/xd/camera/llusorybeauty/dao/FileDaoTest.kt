/*
 * Round-trips file rows through the database: insert, read by id and by title, update, list and
 * delete.
 */
package com.xd.camera.llusorybeauty.dao

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileDaoTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun rowsRoundTrip() {
        val dao = AppDatabase.getInstance().FileDao()
        val id = dao.insertFile(FileDaoBean().apply {
            title = "红酒识别"; creatTime = 42L; type = 3; cardType = "wine"; images = """["/a.jpg","/b.jpg"]"""
        }).toInt()
        dao.insertFile(FileDaoBean().apply { isFolder = true; title = "文件夹"; level = 1 })
        val row = dao.queryFile(id)
        assertEquals(listOf("红酒识别", 42L, 3, "wine", """["/a.jpg","/b.jpg"]""", false),
            listOf(row.title, row.creatTime, row.type, row.cardType, row.images, row.isFolder))
        assertEquals(listOf(id), dao.queryFileTile("红酒识别").map { it.id })
        // No row has this title until the rename below.
        assertTrue(dao.queryFileTile("营业执照识别").isEmpty())

        row.title = "营业执照识别"
        row.level = 2
        // Update and delete report how many rows they changed, which is one each here.
        assertEquals(1, dao.updateFile(row))
        assertEquals(2, dao.queryFileTile("营业执照识别").single().level)
        // Rows come back in insertion order, with the renamed one first.
        assertEquals(listOf("营业执照识别", "文件夹"), dao.queryFileAll().map { it.title })

        assertEquals(1, dao.deleteFile(row))
        assertEquals(listOf("文件夹"), dao.queryFileAll().map { it.title })
    }
}
