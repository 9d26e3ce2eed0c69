// The app's FileItem: an item of the
// documents list, a record of the documents database or a folder's child kept in its parent's JSON.
// The two other packages name this same class (typealiases there).
package app.common.base.base.model

import app.common.base.base.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileItem(private var id: Int = 0) {
    var title: String? = null
    var folder = false
    /** A folder's children: a JSON array of FileItem. */
    var childrenJson: String? = null
    /** A document's pictures: a JSON array of paths. */
    var content: String? = null
    var type = 0
    var time = 0L
    var level = 0
    var cardType = ""
    @Transient var isChecked = false

    fun getId() = id
    /** Takes the row id its insert returned. */
    fun setId(rowId: Int) { id = rowId }
    fun getName() = title
    fun isFolder() = folder
    fun isDirectory() = folder
    fun getChildJson() = childrenJson
    fun getImagesJson() = content
    fun getCreateTime(): Long? = time
    fun getModifiedTime() = time
    fun getDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
    fun getSortKey() = CommonUtils.getSortKey(title)
    fun getOrder() = id
}
