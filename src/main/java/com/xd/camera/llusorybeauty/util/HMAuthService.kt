/*
 * getAuth has no body, so calling it changes no state.
 */
package com.xd.camera.llusorybeauty.util

/** Sign-in is not part of this build: the camera's start-up call signs nothing in. */
object HMAuthService {
    fun getAuth() {}
}
