/*
 * Asks for the location permissions a screen needs. checkLocationPermission answers whether they
 * are granted; when they are not, it asks as the request says (explaining first, or asking the
 * system at once) and answers false, the grant then reaching the screen through its registered
 * launcher. When the system no longer shows its prompt (the user refused it for good), the
 * explanation leads to the app's settings instead. explainBackgroundPermission explains why the
 * location is needed in the background and asks for it: with the prompt on Android 10, in the
 * app's settings from Android 11 on. A refusal in an explanation runs onPermissionDenied.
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
import androidx.preference.PreferenceManager
import com.calberio.core.R
import com.`is`.android.sharedextensions.hasPermission

/** Remembers that the system prompt was shown once, so a later silent refusal means "for good". */
private const val KEY_LOCATION_PERMISSION_ASKED = "location_permission_asked"

fun Activity.checkLocationPermission(request: RequestLocation, onPermissionDenied: () -> Unit): Boolean {
    if (request.permissions.all { hasPermission(it) }) return true
    when {
        !canAskSystem(request.permissions) -> explainRationale(request, onPermissionDenied)
        request.permissionBehavior == PermissionBehavior.ASK_PERMISSION -> askSystem(request)
        else -> explainRationale(request, onPermissionDenied)
    }
    return false
}

/**
 * Shows the request's rationale; on agreement, asks the system, or opens the app's settings when
 * the system no longer asks.
 */
fun Activity.explainRationale(launcher: RequestLocation, onPermissionDenied: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(launcher.titleRationale)
        .setMessage(launcher.messageRationale)
        .setPositiveButton(if (canAskSystem(launcher.permissions)) R.string.location_permission_allow else R.string.settings) { _, _ ->
            if (canAskSystem(launcher.permissions)) {
                askSystem(launcher)
            } else {
                val settings = launcher.settingsPermissionResultLauncher
                if (settings == null || !openAppSettings(settings)) onPermissionDenied()
            }
        }
        .setNegativeButton(R.string.cancel) { _, _ -> onPermissionDenied() }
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
        .setPositiveButton(R.string.settings) { _, _ ->
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                launcherPermission.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            } else if (!openAppSettings(launcherSettings)) {
                onSettingsOpeningFailed()
            }
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/** Whether the system would still show its prompt: never asked yet, or asked and refused once. */
private fun Activity.canAskSystem(permissions: List<String>): Boolean {
    val asked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_LOCATION_PERMISSION_ASKED, false)
    return !asked || permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
}

private fun Activity.askSystem(request: RequestLocation) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_LOCATION_PERMISSION_ASKED, true).apply()
    request.locationPermissionResultLauncher.launch(request.permissions.toTypedArray())
}

/** Opens this app's page of the system settings; false when no settings screen answers. */
private fun Activity.openAppSettings(launcher: ActivityResultLauncher<Intent>): Boolean = try {
    launcher.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    true
} catch (_: ActivityNotFoundException) {
    false
}
