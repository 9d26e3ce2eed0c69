// The app's storage check: runs the
// block once storage may be read and written; from Android 13 no permission is asked.
package common.base.library.module.permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

fun withStoragePermission(activity: FragmentActivity, block: () -> Unit) {
    // From API 33 the block runs at once, without asking.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return block()
    // The combined result is granted only if both permissions are granted; otherwise the block
    // never runs and nothing is reported.
    RxPermissions(activity).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { if (it.granted) block() }
}
