/*
 * Wraps a suspending call so that a thrown exception comes back as HMResultData.Error, while
 * coroutine cancellation still propagates.
 */
package com.xd.camera.llusorybeauty.util

import com.xd.camera.llusorybeauty.bean.base.HMResultData
import kotlinx.coroutines.CancellationException

/** Runs the call; an exception it throws becomes an Error. */
suspend fun <T> safeApiCall(call: suspend () -> HMResultData<T>): HMResultData<T> = try {
    call()
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    HMResultData.Error(e)
}
