/*
 * Gives callers one object for two kinds of work. Image recognition and translation requests go to
 * the HMRemoteDataSource passed in at construction. File records are read and written through the
 * FileDao of the AppDatabase instance. Every method is a suspend function, so callers must run it
 * from a coroutine. Each method passes its arguments straight through and returns the underlying
 * result unchanged.
 */
package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraRepositor constructor(val remoteDataSource: HMRemoteDataSource) {
    /**
     * Resolved lazily, so AppDatabase.getInstance() runs on the first file call rather than at
     * construction, and that result is reused after that.
     */
    private val database by lazy { AppDatabase.getInstance() }

    /**
     * The remote calls forward imageData and params unchanged and return whatever the data source
     * returns, with no mapping or error handling here.
     */
    suspend fun redWine(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.redWine(imageData, params)

    suspend fun businessLicense(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.businessLicense(imageData, params)

    suspend fun carIdenty(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.carIdenty(imageData, params)

    suspend fun carQuality(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.carQuality(imageData, params)

    suspend fun locationIdenty(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.locationIdenty(imageData, params)

    suspend fun sealIdenty(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.sealIdenty(imageData, params)

    suspend fun stretchRestore(imageData: String, params: HashMap<String, String>) =
        remoteDataSource.stretchRestore(imageData, params)

    /**
     * Unlike the others, options holds RequestBody values and the picture travels
     * separately as image.
     */
    suspend fun getTranslation(
        token: String, options: HashMap<String, RequestBody>, image: MultipartBody.Part
    ): HMResultData<TranslationResponse> = remoteDataSource.getTranslation(token, options, image)

    /**
     * Each file method asks the cached database for its FileDao anew and returns whatever that DAO
     * call returns.
     */
    suspend fun getFileList() = database.FileDao().queryFileAll()

    /**
     * The tile string is passed on as given, with no trimming or empty check here.
     */
    suspend fun queryFileTile(tile: String) = database.FileDao().queryFileTile(tile)

    suspend fun queryFile(id: Int) = database.FileDao().queryFile(id)

    suspend fun deleteFile(bean: FileDaoBean) = database.FileDao().deleteFile(bean)

    suspend fun updateFile(bean: FileDaoBean) = database.FileDao().updateFile(bean)

    suspend fun insertFile(bean: FileDaoBean) = database.FileDao().insertFile(bean)

}
