// Stand-in for an outside status-bar helper (not served): applies the status-bar colour and the
// full-screen flags to the activity's window.
package immersion.statusbar.helper

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

class ImmersionHelper private constructor(private val activity: Activity) {
    private var fullScreen = false
    private var statusBarColorRes = 0

    fun setFullScreenFlag(fullScreen: Boolean): ImmersionHelper {
        this.fullScreen = fullScreen
        return this
    }

    fun setStatusBarColorRes(colorRes: Int): ImmersionHelper {
        statusBarColorRes = colorRes
        return this
    }

    fun setStatusBarColorResAlt(colorRes: Int): ImmersionHelper = setStatusBarColorRes(colorRes)

    fun init() {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (statusBarColorRes != 0) {
            window.statusBarColor = ContextCompat.getColor(activity, statusBarColorRes)
        }
        if (fullScreen) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity): ImmersionHelper = ImmersionHelper(activity)
    }
}
