/*
 * Conversions between a device location and a map position: a location gives its latitude and
 * longitude; a position becomes a location of the "fused" provider stamped now, for code that
 * keeps positions as locations.
 */
package com.calberio.core.util.location

import android.os.SystemClock
import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.Location
import com.calberio.maps.model.LatLng

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

fun LatLng.toLocation(): Location = AndroidLocation(
    android.location.Location("fused").also {
        it.latitude = latitude
        it.longitude = longitude
        it.time = System.currentTimeMillis()
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }
)
