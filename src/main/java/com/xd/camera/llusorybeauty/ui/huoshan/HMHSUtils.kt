/*
 * Wraps one network call: loadHS builds the parameter map, calls getEffect on HMRetrofitClient(1)
 * inside an IO coroutine, and reduces the outcome to a single callback.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

import com.xd.camera.llusorybeauty.apiall.HMRetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The client of the image-effects service (the backend's api/effects). */
class HMHSUtils {
    /**
     * Sends the Base64 picture(s) for the effect [type] (11-18; 17 takes two, 14 an age) and calls
     * [callBack] off the main thread: finish with the Base64 result, or error.
     */
    fun loadHS(type: Int, image: String, imageTwo: String, text: String, age: Int, extra: String, callBack: HMHSCallBack) {
        CoroutineScope(Dispatchers.IO).launch {
            // All six keys are sent whatever the type; callers pass placeholders for the ones they
            // don't need.
            val params = hashMapOf<String, Any>(
                "type" to type, "image" to image, "image_two" to imageTwo, "text" to text, "age" to age, "extra" to extra
            )
            val data = try {
                // Only code 200 yields data; any other code or a thrown exception leaves data
                // null.
                HMRetrofitClient(1).service.getEffect(params).takeIf { it.code == 200 }?.data
            } catch (e: Exception) {
                null
            }
            // An empty string also counts as failure, so finish always gets a non-empty result.
            if (data.isNullOrEmpty()) callBack.error() else callBack.finish(data)
        }
    }
}
