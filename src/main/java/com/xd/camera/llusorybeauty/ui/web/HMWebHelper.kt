/*
 * Builds the page address from the host and key, then starts HMWebActivity with the address and
 * the title as extras.
 */
package com.xd.camera.llusorybeauty.ui.web

import android.content.Context
import android.content.Intent
import com.xd.camera.llusorybeauty.apiall.getHost

object HMWebHelper {
    /**
     * Opens the backend's page for key (web/<key>) in HMWebActivity under title. type 0 is the
     * only kind callers ask for: a page of the app's own.
     */
    fun showWeb(context: Context, key: String, title: String, type: Int = 0) {
        // No new-task flag is added, so context should be an Activity.
        context.startActivity(
            Intent(context, HMWebActivity::class.java)
                .putExtra(HMWebActivity.EXTRA_URL, getHost(1) + "web/" + key)
                .putExtra(HMWebActivity.EXTRA_TITLE, title)
        )
    }
}
