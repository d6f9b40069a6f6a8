/*
 * Reads a Play services geofencing alert intent into the app's GeofencingEvent.
 */
package com.calberio.location.google.geofence

import android.content.Intent
import com.calberio.location.geofence.GeofenceManager
import com.calberio.location.geofence.model.GeofencingEvent

class GoogleGeofenceManager : GeofenceManager {
    override fun fromIntent(intent: Intent): GeofencingEvent? =
        com.google.android.gms.location.GeofencingEvent.fromIntent(intent)?.toModel()
}
