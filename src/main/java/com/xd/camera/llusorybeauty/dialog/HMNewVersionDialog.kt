/*
 * Fills HMConfirmDialog with the version title and body; a must-update gets no cancel button and
 * ignores the back key. Confirming opens downloadUrl through ACTION_VIEW, and a must-update dialog
 * stays open afterwards.
 */
package com.xd.camera.llusorybeauty.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Offers a new version: its text, and a button that opens downloadUrl; a must-update cannot be dismissed. */
class HMNewVersionDialog(
    context: Context,
    versionId: String,
    versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : HMConfirmDialog(context, "发现新版本 V$versionId", versionBody, "立即更新", if (mustUpdate) null else "以后再说") {

    init {
        setCancelable(!mustUpdate)
    }

    override fun onSure() {
        // FLAG_ACTIVITY_NEW_TASK lets a context that isn't an activity start it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        if (!mustUpdate) dismiss()
    }
}
