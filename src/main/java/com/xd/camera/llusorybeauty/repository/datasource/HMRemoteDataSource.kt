/*
 * Turns network calls for update checks, feedback, image recognition and translation into
 * HMResultData results. Each method builds a new HMRetrofitClient(1) and calls its service, so no
 * state is kept between calls. For update and feedback, a public wrapper runs the matching raw
 * method inside safeApiCall, and the raw method maps a body code of 200 to Success and any other
 * code to Error. The recognition methods wrap the whole response in Success without checking it,
 * while translation treats code 0 as success and reports other outcomes as ErrorMessage.
 */
package com.xd.camera.llusorybeauty.repository.datasource

import com.xd.camera.llusorybeauty.apiall.HMRetrofitClient
import com.xd.camera.llusorybeauty.bean.BusinessLicenseResponse
import com.xd.camera.llusorybeauty.bean.CarIdentyResponse
import com.xd.camera.llusorybeauty.bean.CarQualityResponse
import com.xd.camera.llusorybeauty.bean.HMStretchRestoreResponse
import com.xd.camera.llusorybeauty.bean.HMSupFeedbackBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateRequest
import com.xd.camera.llusorybeauty.bean.LocationIdentyResponse
import com.xd.camera.llusorybeauty.bean.RedWineResponse
import com.xd.camera.llusorybeauty.bean.SealIdentyResponse
import com.xd.camera.llusorybeauty.bean.base.HMResultData
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import com.xd.camera.llusorybeauty.util.HMObjectUtils
import com.xd.camera.llusorybeauty.util.safeApiCall
import java.io.IOException
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no fields, so one instance can serve any number of concurrent calls.
 */
class HMRemoteDataSource {


    /**
     * Runs updateStatu inside safeApiCall, the guarded path for update checks.
     */
    suspend fun getUpdateStatu(mHmSupUpdateRequest: HMSupUpdateRequest): HMResultData<HMSupUpdateBean> {
        return safeApiCall { updateStatu(mHmSupUpdateRequest) }
    }

    suspend fun updateStatu(mHmSupUpdateRequest: HMSupUpdateRequest): HMResultData<HMSupUpdateBean> {
       val response = HMRetrofitClient(1).service.getUpdate(mHmSupUpdateRequest)
        // Only a body code of 200 counts as success. For example, code 500 with message "timeout"
        // yields Error holding IOException("Failed to timeout").
        if (response.code == 200){
            return  HMResultData.Success(response.data)
        }else {
            return HMResultData.Error(IOException("Failed to ${response.message}"))
        }
    }

    /**
     * Runs requestFeedback inside safeApiCall, in the same way getUpdateStatu wraps updateStatu.
     */
    suspend fun feedback(bean: HMSupFeedbackBean?): HMResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }
    suspend fun requestFeedback(bean: HMSupFeedbackBean?): HMResultData<String> {
        val response = HMRetrofitClient(1).service.getFeedResult(bean)
        if (response.code==200){
            return  HMResultData.Success(response.data)
        }else {
            // The message is appended with no separator, so code 500 with message "timeout" gives
            // "Failed to get feedbacktimeout".
            return HMResultData.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    // 车辆识别
    suspend fun carIdenty(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<CarIdentyResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.carIdenty(
            params = params,
            imageData = imageData
        )
        // The whole response body becomes Success without a status check, so any server-side
        // failure has to be read from the response fields. Nothing here catches exceptions from
        // the call, so they reach the caller.
        return HMResultData.Success(response)
    }

    //红酒识别
    suspend fun redWine(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<RedWineResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.redWine(
            params = params,
            imageData = imageData
        )
        // This follows the same pattern as carIdenty: the response is wrapped unchecked and
        // exceptions are not caught.
        return HMResultData.Success(response)
    }

    //营业执照识别
    suspend fun businessLicense(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<BusinessLicenseResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.businessLicense(
            params = params,
            imageData = imageData
        )
        // The response is wrapped unchecked, as in the other recognition calls.
        return HMResultData.Success(response)
    }

    //座位识别
    suspend fun locationIdenty(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<LocationIdentyResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.locationIdenty(
            params = params,
            imageData = imageData
        )
        // The response is wrapped unchecked, as in the other recognition calls.
        return HMResultData.Success(response)
    }

    //车况
    suspend fun carQuality(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<CarQualityResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.carQuality(
            params = params,
            imageData = imageData
        )
        // The response is wrapped unchecked, as in the other recognition calls.
        return HMResultData.Success(response)
    }

    //印章识别（公章、发票、印鉴）
    suspend fun sealIdenty(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<SealIdentyResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.sealIdenty(
            params = params,
            imageData = imageData
        )
        // The response is wrapped unchecked, as in the other recognition calls.
        return HMResultData.Success(response)
    }

    /**
     * This has the same request shape as the recognition calls, sending image data plus params.
     */
    suspend fun stretchRestore(
        imageData: String,
        params: HashMap<String, String>
    ): HMResultData<HMStretchRestoreResponse> {
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.stretchRestore(
            params = params,
            imageData = imageData
        )
        // The response is wrapped unchecked, as in the recognition calls.
        return HMResultData.Success(response)
    }

    /**
     * The image goes as a multipart part, with the extra form fields in options and the token
     * passed separately.
     */
    suspend fun getTranslation(
        token: String,
        options: HashMap<String, RequestBody>,
        image: MultipartBody.Part
    ) : HMResultData<TranslationResponse>{
        // 1. 获取OCR服务实例
        val ocrService = HMRetrofitClient(1).service

        // 3. 调用API请求
        val response = ocrService.getTranslation(
            options = options,
            token = token,
            image = image,
        )
        // Unlike update and feedback, success here is code 0, not 200.
        if (response.code == 0){
            // A code-0 reply whose data HMObjectUtils.isEmpty judges empty still becomes an
            // ErrorMessage, so callers never receive Success with empty data.
            if (!HMObjectUtils.isEmpty(response.data)){
                return HMResultData.Success(response.data)
            }else{
                return HMResultData.ErrorMessage("failed to translation")
            }
        }else{
            // The server's message is passed through as is, for example code 3 with "bad token"
            // gives ErrorMessage("bad token").
            return HMResultData.ErrorMessage(response.message)
        }

    }
}
