/*
 * Converts a latitude and longitude in two steps. Inside a box of longitudes 72.004–137.8347 and
 * latitudes 0.8293–55.8271, it adds the offsets from transformLat and transformLng, scaled from
 * length to degrees. It then applies the rotation and scaling in convert's last lines to every
 * point.
 */
package com.jalrevio.erp.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Turns a device fix (WGS-84, as android.location gives it) into the BD-09 coordinates the
 * project map page draws in, passing through GCJ-02.
 */
object CoordinateUtils {
    /**
     * A serves as the ellipsoid radius and EE as its squared eccentricity in the
     * radius-of-curvature terms below.
     */
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /** Returns [latitude, longitude] in BD-09; points outside China are only shifted to BD-09. */
    @JvmStatic
    fun convert(latitude: Double, longitude: Double): DoubleArray {
        var lat = latitude
        var lng = longitude
        // A fix at 39.9, 116.4 is inside the box and gets both steps; one at 10.0, 60.0 gets only
        // the last.
        if (lng in 72.004..137.8347 && lat in 0.8293..55.8271) {
            var dLat = transformLat(lng - 105.0, lat - 35.0)
            var dLng = transformLng(lng - 105.0, lat - 35.0)
            val radLat = lat / 180.0 * Math.PI
            val magic = 1 - EE * sin(radLat) * sin(radLat)
            val sqrtMagic = sqrt(magic)
            // Divides each offset by the meridian or parallel radius at this latitude, turning a
            // length into degrees.
            dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI)
            dLng = dLng * 180.0 / (A / sqrtMagic * cos(radLat) * Math.PI)
            lat += dLat
            lng += dLng
        }
        val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * X_PI)
        // X_PI is π·3000/180, about 52.36. The result is [latitude, longitude] because theta is
        // measured from the longitude axis.
        val theta = atan2(lat, lng) + 0.000003 * cos(lng * X_PI)
        return doubleArrayOf(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }

    /**
     * Both series take x as the longitude offset from 105 and y as the latitude offset from 35, as
     * convert passes them.
     */
    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(Math.abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * Math.PI) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(Math.abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * Math.PI) + 40.0 * sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }
}
