/*
 * Converts a Play services geofencing event into the app's GeofencingEvent model by copying each
 * field.
 */
package com.calberio.location.google.geofence

import com.calberio.location.geofence.model.GeofencingEvent

fun com.google.android.gms.location.GeofencingEvent.toModel(): GeofencingEvent {
    return GeofencingEvent().apply {
        errorCode = this@toModel.errorCode
        geofenceTransition = this@toModel.geofenceTransition
        // A null triggering-geofence list becomes an empty list, so the model never holds null
        // here.
        triggeringGeofences = this@toModel.triggeringGeofences
            ?.map { it.toModel() }
            ?: emptyList()
        triggeringLocation = this@toModel.triggeringLocation
    }
}
