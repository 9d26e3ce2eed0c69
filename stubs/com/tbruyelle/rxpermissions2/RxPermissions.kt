// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served here): asks the platform
// for permissions through a headless fragment and hands the answers back as Observables.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)

class RxPermissions private constructor(private val fragmentManager: FragmentManager) {
    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)
    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    private val fragment: RxPermissionsFragment
        get() = fragmentManager.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** One answer per permission, in the order asked. */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        require(permissions.isNotEmpty()) { "RxPermissions.request/requestEach requires at least one input permission" }
        val host = fragment
        // Permissions revoked by policy are asked for here like any other; RxPermissions answers
        // them as denied without asking.
        val ask = permissions.filterNot { isGranted(it) }
        val answers = permissions.map { name ->
            if (name in ask) host.subjectFor(name) else Observable.just(Permission(name, true))
        }
        // The platform is asked as soon as requestEach is called; RxPermissions waits until the
        // returned Observable is subscribed.
        if (ask.isNotEmpty()) host.requestPermissions(ask.toTypedArray(), REQUEST_CODE)
        return Observable.concat(answers)
    }

    /** One answer for all: granted when every permission is. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).buffer(permissions.size).map { list ->
            Permission(
                list.joinToString(", ") { it.name },
                list.all { it.granted },
                list.any { !it.granted && it.shouldShowRequestPermissionRationale }
            )
        }

    class RxPermissionsFragment : Fragment() {
        private val subjects = HashMap<String, PublishSubject<Permission>>()

        fun subjectFor(name: String): Observable<Permission> = subjects.getOrPut(name) { PublishSubject.create() }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            for (i in permissions.indices) {
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                subjects.remove(permissions[i])?.apply {
                    onNext(Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])))
                    onComplete()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
