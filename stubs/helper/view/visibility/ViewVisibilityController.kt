// Stand-in for an outside view helper (helper.view.visibility, not served here).
package helper.view.visibility

import android.view.View

object ViewVisibilityController {
    /** [visibility] is one of View.VISIBLE (0), INVISIBLE or GONE. */
    fun applyVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
