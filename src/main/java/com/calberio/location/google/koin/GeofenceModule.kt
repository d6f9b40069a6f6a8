/*
 * Registers the reader of geofence alert intents that the guiding service injects: Play services'
 * alerts when they are available, else those of the platform fallback (AndroidGeofencingClient).
 */
package com.calberio.location.google.koin

import com.calberio.location.LocationServices
import com.calberio.location.android.AndroidGeofenceManager
import com.calberio.location.geofence.GeofenceManager
import com.calberio.location.google.geofence.GoogleGeofenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val geofenceModule = module {
    single<GeofenceManager> {
        if (LocationServices.hasPlayServices(androidContext())) GoogleGeofenceManager() else AndroidGeofenceManager()
    }
}
