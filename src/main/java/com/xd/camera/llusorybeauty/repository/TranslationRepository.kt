package com.xd.camera.llusorybeauty.repository

import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.datasource.HMRemoteDataSource
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationRepository(private val cameraRepositor: HMRemoteDataSource) {

    /**
     * Forwards text, history and target language unchanged; the caller's history map is passed by
     * reference, not copied.
     */
    suspend fun getTranslation(
        text: String,
        requestHistory: HashMap<String, RequestBody>,
        language: MultipartBody.Part):HMResultData<TranslationResponse>{
        return cameraRepositor.getTranslation(text,requestHistory,language)
    }
}
