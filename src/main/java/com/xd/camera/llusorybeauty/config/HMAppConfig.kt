/*
 * The agreement flag lives in MMKV and is read fresh on every isAgree access, while gotToken lives
 * only in memory and is false at each process start.
 */
package com.xd.camera.llusorybeauty.config

import com.xd.camera.llusorybeauty.util.HMMmkvUtil

object HMAppConfig {
    private const val KEY_AGREE = "is_agree"

    /** Whether the user has agreed to the user agreement and privacy policy. */
    val isAgree: Boolean
        get() = HMMmkvUtil.getBoolean(KEY_AGREE)

    /** Whether the recognition service token has been fetched. */
    var gotToken = false

    fun saveAgreement(agree: Boolean) {
        HMMmkvUtil.set(KEY_AGREE, agree)
    }
}
