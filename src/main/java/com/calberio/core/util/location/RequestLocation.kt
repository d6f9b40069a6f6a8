/*
 * What a screen asks for when it needs the user's position: the location permissions to request,
 * the rationale explaining why, the launchers the screen registered (permission request, app
 * settings) and how to behave while the permission is missing. checkLocationPermission answers at
 * once whether every requested permission is granted; when one is not, it starts what the
 * behaviour calls for, and the outcome comes back later through the screen's launchers (see
 * RegisterLocationPermission), or through onPermissionDenied when nothing can be asked any more.
 */
package com.calberio.core.util.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.calberio.core.R
import com.calberio.design.tools.alert
import com.`is`.android.sharedextensions.hasPermission

enum class PermissionBehavior {
    /** Asks Android's permission question while it can be asked; once refused for good, the caller is told. */
    DEFAULT,

    /**
     * Asks as well, but explains first when the user refused once, and offers the app's settings
     * once Android will not show the question any more.
     */
    ASK_PERMISSION
}

data class RequestLocation(
    val permissions: List<String> = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    @StringRes val titleRationale: Int = R.string.location_permission_rationale_title,
    @StringRes val messageRationale: Int = R.string.location_permission_rationale_message,
    val locationPermissionResultLauncher: ActivityResultLauncher<Array<String>>? = null,
    val settingsPermissionResultLauncher: ActivityResultLauncher<Intent>? = null,
    val permissionBehavior: PermissionBehavior = PermissionBehavior.DEFAULT,
)

/** Preference remembering that the location question was put once (Android gives no other way to tell "refused for good"). */
private const val PREF_LOCATION_ASKED = "location_permission_asked"

/**
 * True when every permission of [request] is granted. Otherwise false, after starting the request:
 * the permission question through the request's launcher, the rationale first (ASK_PERMISSION,
 * after one refusal), or the app settings (ASK_PERMISSION, once refused for good). With no
 * launcher to ask through, or with DEFAULT once refused for good, [onPermissionDenied] runs.
 */
fun Activity.checkLocationPermission(request: RequestLocation, onPermissionDenied: () -> Unit): Boolean {
    val missing = request.permissions.filterNot { hasPermission(it) }
    if (missing.isEmpty()) return true

    val launcher = request.locationPermissionResultLauncher
    if (launcher == null) {
        onPermissionDenied()
        return false
    }
    val prefs = getSharedPreferences(packageName + "_permissions", Activity.MODE_PRIVATE)
    val explain = missing.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
    val refusedForGood = !explain && prefs.getBoolean(PREF_LOCATION_ASKED, false)
    val ask = {
        prefs.edit().putBoolean(PREF_LOCATION_ASKED, true).apply()
        launcher.launch(missing.toTypedArray())
    }

    when {
        request.permissionBehavior == PermissionBehavior.DEFAULT && refusedForGood -> onPermissionDenied()
        request.permissionBehavior == PermissionBehavior.DEFAULT -> ask()
        refusedForGood -> {
            val settings = request.settingsPermissionResultLauncher
            if (settings == null) {
                onPermissionDenied()
            } else {
                alert {
                    setTitleResource(request.titleRationale)
                    setMessageResource(R.string.location_permission_settings_message)
                    positiveButton(R.string.location_permission_settings_button) {
                        settings.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                    }
                    negativeButton(R.string.location_permission_not_now) { onPermissionDenied() }
                }.show()
            }
        }
        explain -> alert {
            setTitleResource(request.titleRationale)
            setMessageResource(request.messageRationale)
            positiveButton(R.string.location_permission_allow) { ask() }
            negativeButton(R.string.location_permission_not_now) { onPermissionDenied() }
        }.show()
        else -> ask()
    }
    return false
}
