package com.jalrevio.erp.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * One shared location source over the system LocationManager: startLocation hands the last known
 * fix at once (when there is one) and then every new fix to the callback until stopLocation.
 */
class LocationHelper private constructor(context: Context) {

    interface LocationCallback {
        fun onLocation(location: Location?)
    }

    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var callback: LocationCallback? = null

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            callback?.onLocation(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /** Without the location permission or an enabled provider the callback is not called. */
    @SuppressLint("MissingPermission")
    fun startLocation(callback: LocationCallback) {
        val manager = locationManager ?: return
        this.callback = callback
        try {
            val providers = manager.getProviders(true)
            providers.mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }?.let { callback.onLocation(it) }
            providers.forEach {
                if (this.callback != null) manager.requestLocationUpdates(it, 1000L, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            this.callback = null
        }
    }

    fun stopLocation() {
        callback = null
        locationManager?.removeUpdates(listener)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: LocationHelper? = null

        @JvmStatic
        fun getInstance(context: Context?): LocationHelper =
            instance ?: LocationHelper(context!!).also { instance = it }
    }
}
