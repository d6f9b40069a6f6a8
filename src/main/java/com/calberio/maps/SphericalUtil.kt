/*
 * Distances on the Earth's surface, on a sphere of the Earth's mean radius.
 */
package com.calberio.maps

import com.calberio.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object SphericalUtil {
    private const val EARTH_RADIUS = 6371009.0

    /** Great-circle distance in metres (haversine). */
    @JvmStatic
    fun computeDistanceBetween(from: LatLng, to: LatLng): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }
}
