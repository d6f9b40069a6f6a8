/*
 * Registers the reader of geofence alert intents that the guiding service injects.
 */
package com.calberio.location.google.koin

import com.calberio.location.geofence.GeofenceManager
import com.calberio.location.google.geofence.GoogleGeofenceManager
import org.koin.dsl.module

val geofenceModule = module {
    single<GeofenceManager> { GoogleGeofenceManager() }
}
