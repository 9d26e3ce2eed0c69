/*
 * Runs a Callable on a shared cached thread pool, throws its return value away, and posts the
 * outcome to the main looper. There done and error are set and the attached callbacks fire. Each
 * slot holds one callback, and attaching again before delivery replaces it.
 */
package com.xd.camera.llusorybeauty.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * A task run off the main thread. Its callbacks run on the main thread, after the task ends: the
 * success or failure callback, then the completion callback. A callback added after the end still
 * runs.
 */
class Future private constructor() {
    interface SuccessCallback<T> {
        fun onSuccess(result: T?)
    }

    interface FailureCallback {
        fun onFailure(throwable: Throwable?)
    }

    interface CompletedCallback {
        fun onCompleted()
    }

    private var done = false
    private var error: Throwable? = null
    private var successCallback: SuccessCallback<Unit>? = null
    private var failureCallback: FailureCallback? = null
    private var completedCallback: CompletedCallback? = null

    /**
     * Attach callbacks from the main thread, since these fields are shared with finish's posted
     * block without locking. After the end, callbacks fire in the order they are attached, so
     * attaching onCompleted first makes it run before onSuccess.
     */
    fun onSuccess(callback: SuccessCallback<Unit>): Future = apply { successCallback = callback; deliverIfDone() }

    fun onFailure(callback: FailureCallback): Future = apply { failureCallback = callback; deliverIfDone() }

    fun onCompleted(callback: CompletedCallback): Future = apply { completedCallback = callback; deliverIfDone() }

    private fun finish(throwable: Throwable?) = Handler(Looper.getMainLooper()).post {
        error = throwable
        done = true
        deliverIfDone()
    }

    // Runs on the main thread; each callback is taken once.
    private fun deliverIfDone() {
        if (!done) return
        if (error == null) successCallback?.let { successCallback = null; it.onSuccess(Unit) }
        else failureCallback?.let { failureCallback = null; it.onFailure(error) }
        completedCallback?.let { completedCallback = null; it.onCompleted() }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()

        fun runAsync(callable: Callable<Unit?>): Future {
            val future = Future()
            executor.execute {
                // runCatching sends any throwable from the call down the failure path; a normal
                // return, even null, counts as success.
                val result = runCatching { callable.call() }
                future.finish(result.exceptionOrNull())
            }
            return future
        }
    }
}
