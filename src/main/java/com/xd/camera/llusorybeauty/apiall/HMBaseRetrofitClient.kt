/*
 * Builds Retrofit service proxies over an OkHttp client configured here. getService makes a fresh
 * client through getClient, which adds the common-header, logging and body-buffering interceptors
 * and 5-second timeouts, then passes the builder to the subclass's handleBuilder. The header
 * values come from the overridable getCommonHeadParams and are computed once per client, so
 * reqtime records when the client was built, not when each request is sent.
 */
package com.xd.camera.llusorybeauty.apiall

import android.annotation.SuppressLint

import com.xd.camera.llusorybeauty.util.HMAppUtils
import com.xd.camera.llusorybeauty.util.HMDeviceUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit客户端基类
 */
abstract class HMBaseRetrofitClient {
    companion object{
        const val TIME_OUT=5
    }

    // 读取响应体后重新构建响应，使响应体可以再次读取
    @SuppressLint("BinaryOperationInTimber")
    @JvmField
    val mLoggingInterceptor: Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // The content type is read before string() consumes the one-shot body, which is then
        // replaced by an in-memory copy so later readers still get the full text.
        val mediaType = response.body?.contentType()
        val content = response.body?.string()
        response.newBuilder()
            .body(if (content != null) content.toResponseBody(mediaType) else null)
            .build()
    }

    //动态配置OKhTTP客户端配置
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // 同时添加公共头部参数拦截器HttpCommonInterceptor 和 打印请求Log拦截器logging
        builder.addInterceptor(HMHttpCommonInterceptor(getCommonHeadParams()))
        builder.addInterceptor(logging)
        // Application interceptors run in the order they are added, so this buffering interceptor
        // sits innermost, closest to the network call.
        builder.addInterceptor(mLoggingInterceptor)
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        // Called after the defaults are set, so a subclass can add to them or override them.
        handleBuilder(builder)

        return builder.build()
    }

    /**
     * 设置公共参数
     */
    open fun getCommonHeadParams(): Map<String, Any> {
        val headerParamsMap: MutableMap<String, Any> = HashMap()
        val phoneBrand: String = HMDeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val time: Long = System.currentTimeMillis()
        // A version name of "1.2.3" becomes 123; a name with any non-digit other than dots makes
        // toInt throw NumberFormatException.
        val appver = HMAppUtils.getAppVersionName().replace(".", "").toInt()
        headerParamsMap["brand"] = phoneBrand
        headerParamsMap["reqtime"] = time
        headerParamsMap["reqAppSource"] = "hmxj"
        headerParamsMap["appver"] = appver
        headerParamsMap["reqimei"] = ""
        headerParamsMap["channel"] = HMMmkvUtil.getString("dst_chl") ?: ""
        return headerParamsMap
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit instance; the base URL comes from getHost
     * for the given hostType.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(getClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        return builder.build().create(serviceClass)
    }



}
