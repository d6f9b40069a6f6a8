/*
 * Settings check for devices without Play services: it succeeds when the GPS or the network
 * provider is enabled, and otherwise fails with a ResolvableApiException whose resolution opens
 * the system location settings.
 */
package com.calberio.location.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.calberio.commonservices.CommonStatusCodes
import com.calberio.commonservices.ResolvableApiException
import com.calberio.commonservices.Status
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.settings.SettingsClient
import com.calberio.location.settings.model.LocationSettingsRequest
import com.calberio.location.settings.model.LocationSettingsResponse
import com.google.android.gms.tasks.TaskCompletionSource

class AndroidSettingsClient(context: Context) : SettingsClient {

    private val appContext = context.applicationContext
    /**
     * Used only to learn which providers exist and which of them are enabled.
     */
    private val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val source = TaskCompletionSource<LocationSettingsResponse>()
        // The answer rests on the providers' current state alone; isLocationUsable on this
        // response decides between success and failure.
        val response = LocationSettingsResponse(
            isGpsUsable = isEnabled(LocationManager.GPS_PROVIDER),
            isNetworkLocationUsable = isEnabled(LocationManager.NETWORK_PROVIDER),
        )
        if (response.isLocationUsable) {
            source.setResult(response)
        } else {
            // Request code 0 with the same settings intent yields a matching PendingIntent on
            // every call, and FLAG_IMMUTABLE gives the explicit mutability flag the platform asks
            // for from Android 12 on.
            val settings = PendingIntent.getActivity(
                appContext,
                0,
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_IMMUTABLE,
            )
            // A RESOLUTION_REQUIRED status carrying the settings intent lets callers treat this
            // failure like a resolvable Play services settings failure.
            source.setException(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, settings)))
        }
        // The task completes before it is returned, so listeners added later still receive the
        // result.
        return GoogleTask.wrap(source.task) { it }
    }

    /**
     * A provider the device lacks counts as disabled, and isProviderEnabled is only asked about
     * providers the device actually has.
     */
    private fun isEnabled(provider: String): Boolean =
        provider in locationManager.allProviders && locationManager.isProviderEnabled(provider)
}
