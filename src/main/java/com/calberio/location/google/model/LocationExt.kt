/*
 * Converts the app's location request and callback to their Play services forms. The Google
 * callback made for an app callback is remembered, so that removing updates hands Play services
 * the very instance it was given when they were requested.
 */
package com.calberio.location.google.model

import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.google.android.gms.location.LocationAvailability
import java.lang.ref.WeakReference
import java.util.WeakHashMap

fun LocationRequest.toGoogle(): com.google.android.gms.location.LocationRequest {
    val builder = com.google.android.gms.location.LocationRequest.Builder(priority, interval)
        .setMinUpdateIntervalMillis(fastestInterval)
        .setMinUpdateDistanceMeters(smallestDisplacement)
    if (expirationDuration != Long.MAX_VALUE) {
        builder.setDurationMillis(expirationDuration)
    }
    return builder.build()
}

private val googleCallbacks = WeakHashMap<LocationCallback, WeakReference<com.google.android.gms.location.LocationCallback>>()

fun LocationCallback.toGoogle(): com.google.android.gms.location.LocationCallback = synchronized(googleCallbacks) {
    googleCallbacks[this]?.get() ?: run {
        val appCallback = this
        object : com.google.android.gms.location.LocationCallback() {
            override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
                appCallback.onLocationResult(LocationResult(result.locations.map { AndroidLocation.wrap(it) }))
            }

            override fun onLocationAvailability(availability: LocationAvailability) {
                appCallback.onLocationAvailability(availability.isLocationAvailable)
            }
        }.also { googleCallbacks[appCallback] = WeakReference(it) }
    }
}
