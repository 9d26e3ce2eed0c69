/*
 * Empties the scan history by loading every row of the file table and deleting each one
 * separately.
 */
package com.xd.camera.llusorybeauty.util

import com.xd.camera.llusorybeauty.dao.AppDatabase

object HMScanResultUtils {
    /** Deletes every saved scan (the documents database's records). */
    fun clearHistory() {
        val dao = AppDatabase.getInstance().FileDao()
        dao.queryFileAll().forEach { dao.deleteFile(it) }
    }
}
