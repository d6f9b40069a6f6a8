/*
 * What a geofence alert says: an error code (-1 when there is none), the transition that
 * happened, the geofences it concerns and the fix that raised it.
 */
package com.calberio.location.geofence.model

import android.location.Location

class GeofencingEvent {
    var errorCode: Int = NO_ERROR
    var geofenceTransition: Int? = null
    var triggeringGeofences: List<Geofence> = emptyList()
    var triggeringLocation: Location? = null

    fun hasError(): Boolean = errorCode != NO_ERROR

    companion object {
        const val NO_ERROR = -1
    }
}
