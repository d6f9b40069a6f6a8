/*
 * Converts geofences and geofencing requests between the app's model and Play services.
 */
package com.calberio.location.google.geofence

import android.os.SystemClock
import com.calberio.location.geofence.model.Geofence
import com.calberio.location.geofence.model.GeofencingRequest

/**
 * Play services gives an expiration time on the elapsedRealtime clock, which is turned back into a
 * remaining duration: an expirationTime of 70_000 at 60_000 gives 10_000 ms, and a time already
 * past gives 0.
 */
fun com.google.android.gms.location.Geofence.toModel(): Geofence = Geofence(
    requestId = requestId,
    latitude = latitude,
    longitude = longitude,
    radius = radius,
    expirationDuration = if (expirationTime == com.google.android.gms.location.Geofence.NEVER_EXPIRE) {
        // The never-expire marker is passed through unchanged rather than being subtracted as a
        // time.
        com.google.android.gms.location.Geofence.NEVER_EXPIRE
    } else {
        (expirationTime - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
    },
    transitionTypes = transitionTypes,
    loiteringDelay = loiteringDelay,
)

fun Geofence.toGoogle(): com.google.android.gms.location.Geofence =
    com.google.android.gms.location.Geofence.Builder()
        .setRequestId(requestId)
        .setCircularRegion(latitude, longitude, radius)
        .setExpirationDuration(expirationDuration)
        .setTransitionTypes(transitionTypes)
        .setLoiteringDelay(loiteringDelay)
        .build()

/**
 * The initial trigger flags are passed as they are, and each geofence goes through toGoogle.
 */
fun GeofencingRequest.toGoogle(): com.google.android.gms.location.GeofencingRequest =
    com.google.android.gms.location.GeofencingRequest.Builder()
        .setInitialTrigger(initialTrigger)
        .addGeofences(geofences.map { it.toGoogle() })
        .build()
