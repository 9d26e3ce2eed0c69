/*
 * Mirrors one file_record row field by field; an id of 0 means not yet inserted, so FileDao lets
 * SQLite assign it.
 */
package com.xd.camera.llusorybeauty.dao

/** A saved document (or folder): its pictures are kept in images as a JSON array of paths. */
class FileDaoBean {
    var id: Int = 0
    var isFolder: Boolean = false
    var title: String? = null
    var creatTime: Long = 0
    var level: Int = 0
    var type: Int = 0
    var cardType: String = ""
    var images: String = ""
}
