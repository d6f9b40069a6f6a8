/*
 * Entry point to the location services. When Play services are available the fused, settings
 * and geofencing clients are the Play services ones behind the app's interfaces; otherwise the
 * fused, settings and geofencing clients fall back to the platform LocationManager.
 */
package com.calberio.location

import android.content.Context
import com.calberio.commonservices.ConnectionResult
import com.calberio.commonservices.google.GoogleApiAvailability
import com.calberio.location.android.AndroidFusedLocationProviderClient
import com.calberio.location.android.AndroidGeofencingClient
import com.calberio.location.android.AndroidSettingsClient
import com.calberio.location.geofence.GeofencingClient
import com.calberio.location.google.GoogleFusedLocationProviderClient
import com.calberio.location.google.GoogleSettingsClient
import com.calberio.location.google.geofence.GoogleGeofencingClient
import com.calberio.location.settings.SettingsClient

/**
 * Availability is checked again on every call below, so each getter picks the Play services or
 * platform client from the device state at that moment.
 */
object LocationServices {

    /**
     * Created on first use and then shared by every later availability check.
     */
    private val apiAvailability by lazy { GoogleApiAvailability() }

    /**
     * Only a SUCCESS result counts as available; every other result sends callers to the
     * platform-based fallbacks.
     */
    @JvmStatic
    fun hasPlayServices(context: Context): Boolean =
        apiAvailability.areServicesAvailable(context) == ConnectionResult.SUCCESS

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        if (hasPlayServices(context)) {
            // The Play services fused client is wrapped so callers only ever see the app's
            // FusedLocationProviderClient.
            GoogleFusedLocationProviderClient.wrap(com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context))
        } else {
            AndroidFusedLocationProviderClient(context)
        }

    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient =
        if (hasPlayServices(context)) {
            GoogleSettingsClient(com.google.android.gms.location.LocationServices.getSettingsClient(context))
        } else {
            AndroidSettingsClient(context)
        }

    /**
     * The fallback comes from AndroidGeofencingClient.get, one instance per process, so geofences
     * added through one returned client can be removed through another; the fused and settings
     * fallbacks are built anew on each call.
     */
    @JvmStatic
    fun getGeofencingClient(context: Context): GeofencingClient =
        if (hasPlayServices(context)) {
            GoogleGeofencingClient.wrap(com.google.android.gms.location.LocationServices.getGeofencingClient(context))
        } else {
            AndroidGeofencingClient.get(context)
        }
}
