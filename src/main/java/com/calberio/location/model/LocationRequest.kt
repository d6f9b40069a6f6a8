/*
 * What a location update request asks for: priority (100 high accuracy, 102 balanced, 104 low
 * power, 105 passive), the wished and fastest intervals in milliseconds, how long the request
 * lives, and the smallest move in metres worth a new fix. Setters return the request so they can
 * be chained.
 */
package com.calberio.location.model

class LocationRequest {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set
    var interval: Long = 60 * 60 * 1000L
        private set
    var fastestInterval: Long = 10 * 60 * 1000L
        private set
    var expirationDuration: Long = Long.MAX_VALUE
        private set
    var smallestDisplacement: Float = 0f
        private set

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }
    fun setInterval(millis: Long): LocationRequest = apply { this.interval = millis }
    fun setFastestInterval(millis: Long): LocationRequest = apply { this.fastestInterval = millis }
    fun setExpirationDuration(millis: Long): LocationRequest = apply { this.expirationDuration = millis }
    fun setSmallestDisplacement(meters: Float): LocationRequest = apply { this.smallestDisplacement = meters }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        fun create(): LocationRequest = LocationRequest()
    }
}
