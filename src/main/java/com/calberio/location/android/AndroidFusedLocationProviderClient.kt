/*
 * Fused location client for devices without Play services, built on the platform LocationManager.
 * The last location is the newest fix cached by the GPS, network or passive provider; a current
 * location is one fresh fix from the best enabled provider; updates come from GPS when it is
 * enabled, else from the network provider, each fix delivered as a one-location LocationResult.
 * Without a location permission, the queries fail with a SecurityException as the fused client's
 * do.
 */
package com.calberio.location.android

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.CancellationSignal
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.google.android.gms.tasks.TaskCompletionSource

@SuppressLint("MissingPermission")
class AndroidFusedLocationProviderClient(context: Context) : FusedLocationProviderClient {

    private val appContext = context.applicationContext
    private val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    override fun getLastLocation(): Task<Location?> {
        val source = TaskCompletionSource<Location?>()
        try {
            val newest = LAST_LOCATION_PROVIDERS
                .filter { it in locationManager.allProviders }
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.elapsedRealtimeNanos }
            source.setResult(newest?.let { AndroidLocation.wrap(it) })
        } catch (e: SecurityException) {
            source.setException(e)
        }
        return GoogleTask.wrap(source.task) { it }
    }

    override fun getCurrentLocation(): Task<Location?> {
        val source = TaskCompletionSource<Location?>()
        val provider = bestEnabledProvider()
        if (provider == null) {
            // No provider can give a fix: the answer is no location, as the fused client gives.
            source.setResult(null)
        } else {
            try {
                LocationManagerCompat.getCurrentLocation(
                    locationManager,
                    provider,
                    CancellationSignal(),
                    ContextCompat.getMainExecutor(appContext),
                ) { location -> source.trySetResult(location?.let { AndroidLocation.wrap(it) }) }
            } catch (e: SecurityException) {
                source.setException(e)
            }
        }
        return GoogleTask.wrap(source.task) { it }
    }

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        removeLocationUpdates(callback)
        val provider = bestEnabledProvider() ?: return
        val listener = LocationListener { location ->
            callback.onLocationResult(LocationResult(listOf(AndroidLocation.wrap(location))))
        }
        listeners[callback] = listener
        locationManager.requestLocationUpdates(
            provider,
            request.interval,
            request.smallestDisplacement,
            listener,
            looper ?: Looper.getMainLooper(),
        )
    }

    override fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }

    private fun bestEnabledProvider(): String? = UPDATE_PROVIDERS.firstOrNull {
        it in locationManager.allProviders && locationManager.isProviderEnabled(it)
    }

    private companion object {
        val LAST_LOCATION_PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
        val UPDATE_PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }
}
