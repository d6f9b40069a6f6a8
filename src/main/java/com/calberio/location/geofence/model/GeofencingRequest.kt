/*
 * Holds the geofences to register plus a bit mask saying which transitions fire immediately for a
 * device already inside or outside them. Builder collects both through chained calls, and build
 * produces the request.
 */
package com.calberio.location.geofence.model

class GeofencingRequest(
    val initialTrigger: Int = INITIAL_TRIGGER_ENTER or INITIAL_TRIGGER_DWELL,
    val geofences: List<Geofence> = ArrayList()
) {

    companion object {
        const val INITIAL_TRIGGER_ENTER: Int = 1
        const val INITIAL_TRIGGER_EXIT: Int = 2
        const val INITIAL_TRIGGER_DWELL: Int = 4
    }

    data class Builder(
        internal var initialTrigger: Int = INITIAL_TRIGGER_ENTER or INITIAL_TRIGGER_DWELL,
        internal var geofences: MutableList<Geofence> = ArrayList()
    ) {

        fun setInitialTrigger(initialTrigger: Int): Builder {
            this.initialTrigger = initialTrigger

            return this
        }

        fun addGeofences(geofences: List<Geofence>): Builder {
            this.geofences.addAll(geofences)

            return this
        }

        fun addGeofence(geofence: Geofence): Builder {
            this.geofences.add(geofence)

            return this
        }

        fun build(): GeofencingRequest {
            return GeofencingRequest(
                initialTrigger = initialTrigger,
                geofences = geofences
            )
        }
    }
}
