package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationRepository(private val remoteDataSource: HMRemoteDataSource) {

    /**
     * Forwards token, options and image unchanged; the caller's options map is passed by
     * reference, not copied.
     */
    suspend fun getTranslation(
        token: String,
        options: HashMap<String, RequestBody>,
        image: MultipartBody.Part):HMResultData<TranslationResponse>{
        return remoteDataSource.getTranslation(token,options,image)
    }
}
