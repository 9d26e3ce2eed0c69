/*
 * Screens read files and the two result LiveData, while calls write through the repository on an
 * IO scope. Each row is mapped to and from FileItem, whose children JSON or content shares the
 * row's images column. Updates and deletes post their tag to result, and inserts post the new row
 * id to their own LiveData.
 */
package com.xd.camera.llusorybeauty.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.base.base.model.FileItem
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.repository.HMMainRepository
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * My documents over the documents database: the list (all, or those of a title), and the writes the
 * list's handlers wait for. A folder keeps its children's JSON where a document keeps its pictures'.
 */
class HMMineViewModel(private val repository: HMMainRepository) : ViewModel() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val files = MutableLiveData<List<FileItem>>()
    /** The tag of each finished update or delete. */
    val result = MutableLiveData<String?>()
    /**
     * This is the same object as result, exposed read-only.
     */
    val updateResult: LiveData<String?> get() = result
    /** The row id of an insert: a new LiveData for each, so an observer hears its own insert only. */
    var insertResult = MutableLiveData<Long>()
        private set

    /**
     * An empty title lists every row; any other title lists queryFileTile's rows for it.
     */
    fun loadFiles(title: String = "") = scope.launch {
        files.postValue((if (title.isEmpty()) repository.getFileList() else repository.queryFileTile(title)).map { it.toItem() })
    }

    fun insert(item: FileItem, tag: String) {
        // Capturing answer keeps this insert's id on its own LiveData, even if another insert
        // replaces insertResult before this one finishes.
        val answer = MutableLiveData<Long>().also { insertResult = it }
        val bean = item.toBean()
        scope.launch { answer.postValue(repository.insertFile(bean)) }
    }

    fun update(item: FileItem, tag: String) = notifyUpdated(item, tag)

    fun notifyUpdated(item: FileItem, tag: String) {
        // The bean is built on the caller's thread, so changes made to item after this call are
        // not written.
        val bean = item.toBean()
        scope.launch { repository.updateFile(bean); result.postValue(tag) }
    }

    fun notifyDeleted(item: FileItem, tag: String) {
        val bean = item.toBean()
        scope.launch { repository.deleteFile(bean); result.postValue(tag) }
    }

    /** Stores a top-level document's pictures and has the list reload. */
    fun saveImages(id: Int, paths: List<String>) = scope.launch {
        val bean = repository.queryFile(id)
        // A folder's images column holds its children, so paths are never written there.
        if (!bean.isFolder) {
            bean.images = Gson().toJson(paths)
            repository.updateFile(bean)
        }
        // The flag is set even when the row is a folder.
        HMMmkvUtil.set("isrefresh", true)
    }

    override fun onCleared() = scope.cancel()

    private fun FileDaoBean.toItem() = FileItem(id).also {
        it.title = title; it.folder = isFolder; it.time = creatTime; it.level = level; it.type = type; it.cardType = cardType
        if (isFolder) it.childrenJson = images else it.content = images
    }

    private fun FileItem.toBean() = FileDaoBean().also {
        it.id = getId(); it.title = title; it.isFolder = folder; it.creatTime = time; it.level = level; it.type = type
        // A missing children JSON or content is stored as an empty string.
        it.cardType = cardType; it.images = (if (folder) childrenJson else content) ?: ""
    }
}
