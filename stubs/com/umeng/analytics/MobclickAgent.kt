// Stand-in for the Umeng analytics SDK (not served, and an analytics service): events are kept in
// memory, in order, and sent nowhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL }

    @JvmStatic
    val events = ArrayList<String>()

    /**
     * The mode is ignored; Umeng applies it.
     */
    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
    }
}
