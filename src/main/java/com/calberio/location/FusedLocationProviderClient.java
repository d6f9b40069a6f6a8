/*
 * The app's fused location client: one-shot position queries answered as the app's Task, and
 * continuous updates delivered to a LocationCallback. Kept in Java so that Kotlin callers read the
 * one-shot queries as the properties lastLocation and currentLocation, as the location helpers
 * and services do.
 */
package com.calberio.location;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.calberio.commonservices.Task;
import com.calberio.location.model.Location;
import com.calberio.location.model.LocationCallback;
import com.calberio.location.model.LocationRequest;

public interface FusedLocationProviderClient {

    /** A fresh fix, or null when none could be had. */
    Task<Location> getCurrentLocation();

    /** The most recent fix known to the device, or null. */
    Task<Location> getLastLocation();

    /** Delivers fixes to callback on looper (the main looper when null) until removed. */
    void requestLocationUpdates(LocationRequest request, LocationCallback callback, @Nullable Looper looper);

    void removeLocationUpdates(LocationCallback callback);
}
