/*
 * Checks that the device's location settings allow the given requests; the task fails with a
 * ResolvableApiException when the user can switch location on from a system dialog.
 */
package com.calberio.location.settings

import com.calberio.commonservices.Task
import com.calberio.location.settings.model.LocationSettingsRequest
import com.calberio.location.settings.model.LocationSettingsResponse

interface SettingsClient {
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse>
}
