// The app's CommonUtils: the activity
// guard the documents list's handlers run in, and the sort keys of its comparators.
package app.common.base.base.util

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

object CommonUtils {
    /** Runs block unless the activity is finishing. */
    fun runWithActivity(activity: FragmentActivity, block: () -> Unit) {
        if (!activity.isFinishing) block()
    }

    fun showConfirm(activity: FragmentActivity, block: () -> Unit) = runWithActivity(activity, block)

    /** A text sorts without case; other values by themselves. */
    fun getSortKey(value: Any?): Comparable<*>? = (value as? String)?.lowercase() ?: value as? Comparable<*>

    fun sortKeyOf(value: Any?) = getSortKey(value)

    /** Marks the image as the active one (the search icon while the search bar is open). */
    fun updateImage(view: ImageView) {
        view.isSelected = true
    }
}
