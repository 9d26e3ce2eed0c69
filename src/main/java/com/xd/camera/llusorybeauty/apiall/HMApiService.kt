/*
 * Declares the backend's endpoints for Retrofit; each suspend function becomes one POST relative
 * to the host. The annotations decide how the arguments travel: a converter-serialized body for
 * config, feedback and effects, a form body for recognition and stretching, a multipart body for
 * translation, and the query string for tokens. Config, feedback, translation and effects answer
 * in HMBaseResponse; recognition and token calls return their bare classes. A suspend call with a
 * body return type throws on a non-2xx status instead of returning.
 */
package com.xd.camera.llusorybeauty.apiall

import com.xd.camera.llusorybeauty.bean.BusinessLicenseResponse
import com.xd.camera.llusorybeauty.bean.CarIdentyResponse
import com.xd.camera.llusorybeauty.bean.CarQualityResponse
import com.xd.camera.llusorybeauty.bean.HMStretchRestoreResponse
import com.xd.camera.llusorybeauty.bean.HMSupFeedbackBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateBean
import com.xd.camera.llusorybeauty.bean.HMSupUpdateRequest
import com.xd.camera.llusorybeauty.bean.HMTokenBean
import com.xd.camera.llusorybeauty.bean.LocationIdentyResponse
import com.xd.camera.llusorybeauty.bean.RedWineResponse
import com.xd.camera.llusorybeauty.bean.SealIdentyResponse
import com.xd.camera.llusorybeauty.bean.base.HMBaseResponse
import com.xd.camera.llusorybeauty.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The app's backend calls, relative to getHost(hostType). */
interface HMApiService {
    /** The config for request.configKey (version_message_info: the latest version). */
    @POST("api/config")
    suspend fun getUpdate(@Body request: HMSupUpdateRequest): HMBaseResponse<HMSupUpdateBean>

    /** Stores the feedback; data is the server's receipt. */
    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: HMSupFeedbackBean?): HMBaseResponse<String>

    // Recognition: params as form fields, imageData the Base64 picture.
    @FormUrlEncoded
    @POST("api/recognize/car")
    suspend fun carIdenty(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): CarIdentyResponse

    /**
     * Like carIdenty, params and image go out as one form body; a params entry keyed image is sent
     * beside the picture rather than replacing it.
     */
    @FormUrlEncoded
    @POST("api/recognize/wine")
    suspend fun redWine(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): RedWineResponse

    /**
     * words_result is a LinkedHashMap, so the fields keep the order in which the answer lists
     * them.
     */
    @FormUrlEncoded
    @POST("api/recognize/license")
    suspend fun businessLicense(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): BusinessLicenseResponse

    @FormUrlEncoded
    @POST("api/recognize/location")
    suspend fun locationIdenty(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): LocationIdentyResponse

    /**
     * A Retrofit suspend call does its network work off the calling thread, so it can be called
     * from the main dispatcher.
     */
    @FormUrlEncoded
    @POST("api/recognize/carquality")
    suspend fun carQuality(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): CarQualityResponse

    @FormUrlEncoded
    @POST("api/recognize/seal")
    suspend fun sealIdenty(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): SealIdentyResponse

    /**
     * Same form shape as recognition, but the answer is a Base64 picture that must be decoded
     * before use.
     */
    @FormUrlEncoded
    @POST("api/image/stretch")
    suspend fun stretchRestore(@FieldMap params: HashMap<String, String>, @Field("image") imageData: String): HMStretchRestoreResponse

    /** options: the text parts (from, to, v, paste); token: the access token; image: the picture. */
    @Multipart
    @POST("api/translation")
    suspend fun getTranslation(
        @PartMap options: HashMap<String, RequestBody>,
        @Query("access_token") token: String,
        @Part image: MultipartBody.Part
    ): HMBaseResponse<TranslationResponse>

    /** client_credentials token (client_id, client_secret, grant_type). */
    @POST("oauth/token")
    suspend fun getToken(@QueryMap params: HashMap<String, Any>): HMTokenBean

    /**
     * Same endpoint and query shape as getToken; each map value goes out through its toString.
     */
    @POST("oauth/token")
    suspend fun getAcessToken(@QueryMap map: HashMap<String, Any>): HMTokenBean

    /** An image effect (type, image, image_two, age, ...); data is the Base64 result picture. */
    @POST("api/effects")
    suspend fun getEffect(@Body params: HashMap<String, Any>): HMBaseResponse<String?>
}
