/*
 * A circular region to watch: its request id, centre and radius in metres, how long it lives in
 * milliseconds (NEVER_EXPIRE for ever), and the transitions (ENTER 1, EXIT 2, DWELL 4, or-ed)
 * that raise an event. Built with Builder, whose setters chain.
 */
package com.calberio.location.geofence.model

data class Geofence(
    val requestId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Float,
    val expirationDuration: Long = NEVER_EXPIRE,
    val transitionTypes: Int = GEOFENCE_TRANSITION_ENTER or GEOFENCE_TRANSITION_EXIT,
    val loiteringDelay: Int = 0,
) {

    class Builder {
        private var requestId: String? = null
        private var latitude: Double = 0.0
        private var longitude: Double = 0.0
        private var radius: Float = 0f
        private var expirationDuration: Long = NEVER_EXPIRE
        private var transitionTypes: Int = 0
        private var loiteringDelay: Int = 0

        fun setRequestId(requestId: String): Builder = apply { this.requestId = requestId }

        fun setCircularRegion(latitude: Double, longitude: Double, radius: Float): Builder = apply {
            this.latitude = latitude
            this.longitude = longitude
            this.radius = radius
        }

        fun setExpirationDuration(durationMillis: Long): Builder = apply { this.expirationDuration = durationMillis }

        fun setTransitionTypes(transitionTypes: Int): Builder = apply { this.transitionTypes = transitionTypes }

        fun setLoiteringDelay(delayMillis: Int): Builder = apply { this.loiteringDelay = delayMillis }

        /**
         * A geofence needs a request id, a positive radius and at least one transition.
         */
        fun build(): Geofence {
            val id = requireNotNull(requestId) { "Request ID not set." }
            require(radius > 0f) { "Invalid geofence radius: $radius" }
            require(transitionTypes != 0) { "Transitions types not set." }
            return Geofence(id, latitude, longitude, radius, expirationDuration, transitionTypes, loiteringDelay)
        }
    }

    companion object {
        const val NEVER_EXPIRE = -1L
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
        const val GEOFENCE_TRANSITION_DWELL = 4
    }
}
