/*
 * Picks the first enabled non-passive provider and answers at once from its last known fix when
 * there is one; otherwise it asks for one update on the main looper. Every fix is turned into an
 * HMCityBean through the shared geocoder.
 */
package com.xd.camera.llusorybeauty.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.xd.camera.llusorybeauty.app.HMMyApplication
import com.xd.camera.llusorybeauty.bean.HMCityBean

/** One location fix through the platform's LocationManager, named by its Geocoder. */
class HMLocationUtils private constructor() {
    /** One geocoder names every fix. */
    val geocoder by lazy { Geocoder(HMMyApplication.CONTEXT) }

    interface OnCityListener {
        fun onCity(city: HMCityBean)
    }

    /** Answers on the main thread, with state 0 when there is no fix or no name for it. */
    @SuppressLint("MissingPermission")
    fun startLocation(listener: OnCityListener) {
        val context = HMMyApplication.CONTEXT
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // The passive provider is skipped because it only repeats fixes that other requests
            // produce.
            val provider = manager.getProviders(true).firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
                ?: return listener.onCity(HMCityBean(0))
            // The last known fix is used whatever its age; this answer and the no-provider answer
            // both arrive before startLocation returns.
            val last = manager.getLastKnownLocation(provider)
            if (last != null) return listener.onCity(toCity(last))
            manager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) = listener.onCity(toCity(location))
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Missing location permission ends up here and answers with state 0.
            listener.onCity(HMCityBean(0))
        }
    }

    private fun toCity(location: Location): HMCityBean {
        // getFromLocation blocks during the lookup and runs on whichever thread delivered the fix;
        // a lookup error or no address still answers with the coordinates, under state 0.
        val address = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return HMCityBean(0, latitude = location.latitude, longitude = location.longitude)
        // When the address has no locality, adminArea is used instead.
        return HMCityBean(
            1, address.locality ?: address.adminArea, address.subLocality, address.featureName,
            location.latitude, location.longitude
        )
    }

    companion object {
        private val sInstance by lazy { HMLocationUtils() }
        fun getInstance() = sInstance
    }
}
