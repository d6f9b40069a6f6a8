/*
 * Explanations around the location permissions, beside checkLocationPermission. explainRationale
 * shows a request's rationale and, on agreement, asks the system (while it still shows its
 * prompt) or opens the app's settings (once the prompt was refused for good). explainBackground-
 * Permission explains why the location is needed in the background and asks for it: with the
 * prompt on Android 10, in the app's settings from Android 11 on. A refusal runs
 * onPermissionDenied; settings that cannot open run onSettingsOpeningFailed.
 */
package com.calberio.core.util.location

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.calberio.core.R

fun Activity.explainRationale(launcher: RequestLocation, onPermissionDenied: () -> Unit) {
    val canAsk = canStillAsk(launcher.permissions)
    AlertDialog.Builder(this)
        .setTitle(launcher.titleRationale)
        .setMessage(launcher.messageRationale)
        .setPositiveButton(if (canAsk) R.string.location_permission_allow else R.string.location_permission_settings_button) { _, _ ->
            if (canAsk) {
                // DEFAULT asks the system at once
                checkLocationPermission(launcher.copy(permissionBehavior = PermissionBehavior.DEFAULT), onPermissionDenied)
            } else {
                val settings = launcher.settingsPermissionResultLauncher
                if (settings == null || !openAppSettings(settings)) onPermissionDenied()
            }
        }
        .setNegativeButton(R.string.location_permission_not_now) { _, _ -> onPermissionDenied() }
        .setCancelable(false)
        .show()
}

fun Activity.explainBackgroundPermission(
    launcherPermission: ActivityResultLauncher<Array<String>>,
    launcherSettings: ActivityResultLauncher<Intent>,
    @StringRes title: Int,
    @StringRes message: Int,
    onSettingsOpeningFailed: () -> Unit,
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.location_permission_settings_button) { _, _ ->
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                launcherPermission.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            } else if (!openAppSettings(launcherSettings)) {
                onSettingsOpeningFailed()
            }
        }
        .setNegativeButton(R.string.location_permission_not_now, null)
        .show()
}

/**
 * Whether the system would still show its prompt: never put yet, or refused once only (the same
 * record of a first prompt as checkLocationPermission keeps).
 */
private fun Activity.canStillAsk(permissions: List<String>): Boolean {
    val asked = getSharedPreferences(packageName + "_permissions", Activity.MODE_PRIVATE).getBoolean("location_permission_asked", false)
    return !asked || permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
}

/** Opens this app's page of the system settings; false when no settings screen answers. */
private fun Activity.openAppSettings(launcher: ActivityResultLauncher<Intent>): Boolean = try {
    launcher.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    true
} catch (_: ActivityNotFoundException) {
    false
}
