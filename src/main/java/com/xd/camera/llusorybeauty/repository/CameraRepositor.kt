package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.dao.AppDatabase
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraRepositor constructor(val cameraRepositor: HMRemoteDataSource) {
    /**
     * Resolved on first use by a file method, so the remote calls never trigger
     * AppDatabase.getInstance().
     */
    private val database by lazy { AppDatabase.getInstance() }

    /**
     * The remote calls forward id and params unchanged and return whatever the data source
     * returns, with no mapping or error handling here.
     */
    suspend fun redWine(id: String, params: HashMap<String, String>) =
        cameraRepositor.redWine(id, params)

    suspend fun businessLicense(id: String, params: HashMap<String, String>) =
        cameraRepositor.businessLicense(id, params)

    suspend fun carIdenty(id: String, params: HashMap<String, String>) =
        cameraRepositor.carIdenty(id, params)

    suspend fun carQuality(id: String, params: HashMap<String, String>) =
        cameraRepositor.carQuality(id, params)

    suspend fun locationIdenty(id: String, params: HashMap<String, String>) =
        cameraRepositor.locationIdenty(id, params)

    suspend fun sealIdenty(id: String, params: HashMap<String, String>) =
        cameraRepositor.sealIdenty(id, params)

    suspend fun stretchRestore(id: String, params: HashMap<String, String>) =
        cameraRepositor.stretchRestore(id, params)

    /**
     * Unlike the others, params holds RequestBody values and the request body travels
     * separately as text.
     */
    suspend fun getTranslation(
        id: String, params: HashMap<String, RequestBody>, text: MultipartBody.Part
    ): HMResultData<TranslationResponse> = cameraRepositor.getTranslation(id, params, text)

    /**
     * Each file method fetches FileDao() again on every call; results and exceptions come straight
     * from the DAO.
     */
    suspend fun getFileList() = database.FileDao().queryFileAll()

    suspend fun queryFileTile(tile: String) = database.FileDao().queryFileTile(tile)

    suspend fun queryFile(id: Int) = database.FileDao().queryFile(id)

    suspend fun deleteFile(bean: FileDaoBean) = database.FileDao().deleteFile(bean)

    suspend fun updateFile(bean: FileDaoBean) = database.FileDao().updateFile(bean)

    suspend fun insertFile(bean: FileDaoBean) = database.FileDao().insertFile(bean)

}
