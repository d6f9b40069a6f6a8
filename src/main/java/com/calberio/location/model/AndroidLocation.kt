/*
 * A Location read straight from a platform android.location.Location, which it keeps.
 */
package com.calberio.location.model

/**
 * Every property reads the wrapped platform object at access time, so later changes to that object
 * show through.
 */
class AndroidLocation(val location: android.location.Location) : Location {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val altitude: Double get() = location.altitude
    override val accuracy: Float get() = location.accuracy
    override val bearing: Float get() = location.bearing
    override val speed: Float get() = location.speed
    override val time: Long get() = location.time
    override val elapsedRealtimeNanos: Long get() = location.elapsedRealtimeNanos
    override val provider: String? get() = location.provider

    override fun toString(): String = "AndroidLocation($location)"

    companion object {
        /**
         * Typed as the Location interface, while toAndroidLocation still gives back this same
         * platform instance.
         */
        fun wrap(location: android.location.Location): Location = AndroidLocation(location)
    }
}
