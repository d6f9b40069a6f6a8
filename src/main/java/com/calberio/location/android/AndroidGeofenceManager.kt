/*
 * Reads a geofence alert of AndroidGeofencingClient (the fallback without Play services) into the
 * app's GeofencingEvent: the transition, the geofences it concerns and the fix that raised it.
 * Null when the intent is not such an alert.
 */
package com.calberio.location.android

import android.content.Intent
import com.calberio.location.geofence.GeofenceManager
import com.calberio.location.geofence.model.Geofence
import com.calberio.location.geofence.model.GeofencingEvent

class AndroidGeofenceManager : GeofenceManager {
    override fun fromIntent(intent: Intent): GeofencingEvent? {
        if (!intent.hasExtra(AndroidGeofencingClient.EXTRA_TRANSITION)) return null
        val ids = intent.getStringArrayExtra(AndroidGeofencingClient.EXTRA_IDS).orEmpty()
        val latitudes = intent.getDoubleArrayExtra(AndroidGeofencingClient.EXTRA_LATITUDES) ?: DoubleArray(ids.size)
        val longitudes = intent.getDoubleArrayExtra(AndroidGeofencingClient.EXTRA_LONGITUDES) ?: DoubleArray(ids.size)
        val radii = intent.getFloatArrayExtra(AndroidGeofencingClient.EXTRA_RADII) ?: FloatArray(ids.size)
        return GeofencingEvent().apply {
            geofenceTransition = intent.getIntExtra(AndroidGeofencingClient.EXTRA_TRANSITION, -1)
            triggeringGeofences = ids.mapIndexed { i, id -> Geofence(id, latitudes[i], longitudes[i], radii[i]) }
            triggeringLocation = android.location.Location("geofence").apply {
                latitude = intent.getDoubleExtra(AndroidGeofencingClient.EXTRA_LATITUDE, 0.0)
                longitude = intent.getDoubleExtra(AndroidGeofencingClient.EXTRA_LONGITUDE, 0.0)
            }
        }
    }
}
