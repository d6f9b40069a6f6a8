/*
 * Which location providers are usable once a settings check succeeded.
 */
package com.calberio.location.settings.model

data class LocationSettingsResponse(
    val isGpsUsable: Boolean,
    val isNetworkLocationUsable: Boolean,
) {
    val isLocationUsable: Boolean get() = isGpsUsable || isNetworkLocationUsable
}
