/*
 * Sends a token, form fields and one image part through the repository, and turns the outcome into
 * a result or a flag.
 */
package com.xd.camera.llusorybeauty.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.repository.TranslationRepository
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import com.xd.camera.llusorybeauty.util.safeApiCall
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The photo translation: a result goes to translation, any failure sets tanslationsError to true. */
class TranslationViewModel(private val repository: TranslationRepository) : ViewModel() {

    val translation = MutableLiveData<TranslationResponse>()
    /**
     * Only ever set to true here; nothing resets it.
     */
    val tanslationsError = MutableLiveData<Boolean>()

    // Called from a background coroutine, hence postValue.
    suspend fun getTranslation(token: String, options: HashMap<String, RequestBody>, image: MultipartBody.Part) {
        val result = safeApiCall { repository.getTranslation(token, options, image) }
        // Error and ErrorMessage both only set the flag to true; their exception or message is
        // dropped.
        if (result is HMResultData.Success) translation.postValue(result.data) else tanslationsError.postValue(true)
    }
}
