/*
 * A device position as the app reads it: coordinates, altitude, accuracy in metres, bearing in
 * degrees, the wall-clock time and the elapsedRealtime of the fix in nanoseconds.
 */
package com.calberio.location.model

interface Location {
    val latitude: Double
    val longitude: Double
    val altitude: Double
    val accuracy: Float
    val bearing: Float
    val speed: Float
    val time: Long
    val elapsedRealtimeNanos: Long
    val provider: String?
}

/**
 * Back to the platform type, for code that still works with android.location.Location; an
 * AndroidLocation gives back the instance it wraps.
 */
fun Location.toAndroidLocation(): android.location.Location =
    (this as? AndroidLocation)?.location ?: android.location.Location(provider ?: "fused").also {
        it.latitude = latitude
        it.longitude = longitude
        it.altitude = altitude
        it.accuracy = accuracy
        it.bearing = bearing
        it.speed = speed
        it.time = time
        it.elapsedRealtimeNanos = elapsedRealtimeNanos
    }
