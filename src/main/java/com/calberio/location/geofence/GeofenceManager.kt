/*
 * Reads the geofencing event carried by an alert intent; null when the intent holds none.
 */
package com.calberio.location.geofence

import android.content.Intent
import com.calberio.location.geofence.model.GeofencingEvent

interface GeofenceManager {
    fun fromIntent(intent: Intent): GeofencingEvent?
}
