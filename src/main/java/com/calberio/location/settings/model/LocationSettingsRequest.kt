/*
 * The location requests whose device settings must be checked; alwaysShow asks for the settings
 * dialog without a "never" choice.
 */
package com.calberio.location.settings.model

import com.calberio.location.model.LocationRequest

class LocationSettingsRequest(
    val locationRequests: List<LocationRequest>,
    val alwaysShow: Boolean,
) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }
        fun addAllLocationRequests(requests: Collection<LocationRequest>): Builder = apply { this.requests.addAll(requests) }
        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }
        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList(), alwaysShow)
    }
}
