/*
 * The fixes delivered by one location update, oldest first; lastLocation is the newest.
 */
package com.calberio.location.model

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()
}
