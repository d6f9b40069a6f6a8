/*
 * Receives the fixes of a location update request. Java, so that callers may override
 * onLocationResult with a nullable or a non-null LocationResult parameter.
 */
package com.calberio.location.model;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(boolean isLocationAvailable) {
    }
}
