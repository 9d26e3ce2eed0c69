/*
 * Shifts views clear of the status bar, whose height comes from the platform's dimension resource,
 * and toggles dark status-bar icons.
 */
package com.xd.camera.llusorybeauty.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

object HMStatusBarUtil {
    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Without that resource the height is 0, so both shifts leave the view as it is.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Moves the view's content below the status bar by adding its height to the top padding. */
    fun setPaddingSmart(context: Context, view: View) {
        val height = statusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height grows with the padding; wrap_content and match_parent are negative
        // and stay as they are. Each call adds the height again.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Moves the view below the status bar by adding its height to the top margin. */
    fun setMargin(context: Context, view: View) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += statusBarHeight(context)
        // Setting the params back makes the view lay out with the new margin.
        view.layoutParams = lp
    }

    /** Dark status-bar icons when [dark], light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clearing this flag keeps every other UI flag.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
