/*
 * A request for location permissions, as checkLocationPermission and explainRationale carry it
 * out: the permissions to ask (fine and coarse location unless told), the rationale shown before
 * asking (title and message), the launcher that asks the system (its result comes back to the
 * screen's registered callback), the launcher that opens the app's settings when the system no
 * longer asks, and how to ask.
 */
package com.calberio.core.util.location

import android.Manifest
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import com.calberio.core.R

data class RequestLocation(
    val permissions: List<String> = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    @StringRes val titleRationale: Int = R.string.location_permission_rationale_title,
    @StringRes val messageRationale: Int = R.string.location_permission_rationale_message,
    val locationPermissionResultLauncher: ActivityResultLauncher<Array<String>>,
    val settingsPermissionResultLauncher: ActivityResultLauncher<Intent>? = null,
    val permissionBehavior: PermissionBehavior = PermissionBehavior.DEFAULT,
)
