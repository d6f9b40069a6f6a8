/*
 * Adapts the Play services settings client: the app's settings request is converted and the
 * answer wrapped as the app's Task, a resolvable failure arriving as the app's
 * ResolvableApiException.
 */
package com.calberio.location.google

import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.google.model.toGoogle
import com.calberio.location.settings.SettingsClient
import com.calberio.location.settings.model.LocationSettingsRequest
import com.calberio.location.settings.model.LocationSettingsResponse

class GoogleSettingsClient(private val delegate: com.google.android.gms.location.SettingsClient) : SettingsClient {

    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val googleRequest = com.google.android.gms.location.LocationSettingsRequest.Builder()
            .addAllLocationRequests(request.locationRequests.map { it.toGoogle() })
            .setAlwaysShow(request.alwaysShow)
            .build()
        return GoogleTask.wrap(delegate.checkLocationSettings(googleRequest)) { response ->
            val states = response.locationSettingsStates
            LocationSettingsResponse(
                isGpsUsable = states?.isGpsUsable ?: false,
                isNetworkLocationUsable = states?.isNetworkLocationUsable ?: false,
            )
        }
    }
}
