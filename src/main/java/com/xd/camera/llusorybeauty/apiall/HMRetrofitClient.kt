/*
 * Supplies HMApiService for one host type over the base client plus a cookie jar, built lazily on
 * the first access to service.
 */
package com.xd.camera.llusorybeauty.apiall

import com.xd.camera.llusorybeauty.ext.HMCookieClass

import okhttp3.OkHttpClient

class HMRetrofitClient(hostType: Int) : HMBaseRetrofitClient() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        //自动处理cookie
        builder.cookieJar(HMCookieClass.cookieJar)
    }

    val service by lazy { getService(HMApiService::class.java, hostType) }
}
