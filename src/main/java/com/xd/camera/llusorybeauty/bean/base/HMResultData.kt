/*
 * Holds a call's outcome as one of three cases; because of out T, an Error or ErrorMessage (typed
 * Nothing) can stand for a result of any data type.
 */
package com.xd.camera.llusorybeauty.bean.base

/**
 * A call's outcome: its data, the exception it failed with, or the server's message. Abstract
 * rather than sealed, so a `when` on it may name only the cases it handles.
 */
abstract class HMResultData<out T> {
    data class Success<out T>(val data: T) : HMResultData<T>()
    data class Error(val exception: Exception) : HMResultData<Nothing>()
    data class ErrorMessage(val message: String) : HMResultData<Nothing>()
}
