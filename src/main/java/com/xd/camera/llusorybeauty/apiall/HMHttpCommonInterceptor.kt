/*
 * Copies every params entry onto each outgoing request as a header, using value.toString();
 * header() replaces any header of that name already present.
 */
package com.xd.camera.llusorybeauty.apiall

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the common parameters to every request as headers. */
class HMHttpCommonInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        params.forEach { (name, value) -> builder.header(name, value.toString()) }
        return chain.proceed(builder.build())
    }
}
