/*
 * Resolves the user's position for a navigation action. A cached last-known position is returned
 * at once. Otherwise location permission is checked through an ask-permission request, and the
 * user lookup starts when that check passes. The code then suspends until the usability flow emits
 * a non-null value, and only after that asks the fused client for a fresh location.
 */
package com.calberio.instantbase.actions.handlers.maas.domain

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.location.PermissionBehavior
import com.calberio.core.util.location.RequestLocation
import com.calberio.core.util.location.checkLocationPermission
import com.calberio.core.util.location.toLatLng
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.maps.model.LatLng
import kotlinx.coroutines.flow.first

class CheckLocationPermission(
    private val locationClient: FusedLocationClient,
) {
    suspend operator fun invoke(navigation: NavigationBundle): LatLng {
        // Throws IllegalStateException when the bundle has no location permission handler, because
        // both launchers below come from it.
        val permission = navigation.locationPermission
            ?: error("View cannot get user location permissions")

        // Return if location already known
        val fetchFromCache = locationClient.getLastKnownPosition()

        if (fetchFromCache != null) {
            return fetchFromCache
        }

        // Ask to show usability dialog
        val askPermission = RequestLocation(
            locationPermissionResultLauncher = permission.locationPermissionResultLauncher,
            settingsPermissionResultLauncher = permission.settingsPermissionResultLauncher,
            permissionBehavior = PermissionBehavior.ASK_PERMISSION,
        )

        // The callback is empty, so nothing extra runs here. Whether or not this returns true, the
        // wait on locationUsability below still happens.
        if (navigation.activity.checkLocationPermission(askPermission, {
                // noop
            })
        ) {
            // User gave permission, find it
            permission.locateUser(navigation.activity)
        }

        // Wait until the location usability is known
        permission.locationUsability
            .first { it != null }

        // Request the location from fused API
        val exactly3SecondsOldLocation = locationClient.requestExactLocation(3_000)
        return exactly3SecondsOldLocation?.toLatLng()
            ?: error("View cannot get user location")
    }
}
