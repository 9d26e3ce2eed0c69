/*
 * Sends update checks to a remote data source and file-record storage to the local database's file
 * DAO, so callers reach both through one object. Every method is a suspend call that forwards its
 * arguments directly. Only the file methods touch the database.
 */
package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.HMSupUpdateBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateRequest
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource

class HMMainRepository(private val mainDatasource: HMRemoteDataSource) {

    /**
     * The instance is fetched on the first file call, not at construction, and Kotlin's default
     * lazy makes that first fetch synchronized across threads.
     */
    private val database by lazy { AppDatabase.getInstance() }

    /**
     * 获取更新
     */
    suspend fun getUpdate(request: HMSupUpdateRequest): HMResultData<HMSupUpdateBean> {
        // Because apply returns its receiver, the caller gets the data source's own result object,
        // success or not.
        return mainDatasource.getUpdateStatu(request).apply {
            if (this is HMResultData.Success) {
            }
        }
    }

    suspend fun insertFile(fileBean:FileDaoBean): Long{
        return database.FileDao().insertFile(fileBean)
    }

    suspend fun queryFile(id:Int):FileDaoBean{
        return database.FileDao().queryFile(id)
    }

    suspend fun updateFile(fileBean:FileDaoBean){
       database.FileDao().updateFile(fileBean)
    }

    suspend fun queryFileTile(title:String):List<FileDaoBean>{
        return database.FileDao().queryFileTile(title)
    }

    suspend fun getFileList():List<FileDaoBean>{
        return database.FileDao().queryFileAll()
    }

    suspend fun deleteFile(fileDaoBean: FileDaoBean){
        database.FileDao().deleteFile(fileDaoBean)
    }

}
