/*
 * Drives the flow that leads to locating the user through the Activity Result API and reports each
 * outcome through two state flows. A permission request, a return from system settings, or a
 * location-settings resolution each ends in a registered callback. That callback either calls
 * locateUser again or posts an Event to locationUsability. locateUser posts Event(true) to the
 * locateUser flow once device location is on. The three launcher properties must hold the results
 * of the matching register functions, which have to be called before the fragment or activity
 * reaches the STARTED state.
 */
package com.calberio.core.util.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.calberio.sdk.result.Event
import com.`is`.android.sharedextensions.hasPermission
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.MutableStateFlow

interface RegisterLocationPermission {
    var locationPermissionResultLauncher: ActivityResultLauncher<Array<String>>
    var settingsPermissionResultLauncher: ActivityResultLauncher<Intent>
    /**
     * locateUser reads this property when location services are off, so it must already hold the
     * launcher from registerSettingsLocation before locateUser runs.
     */
    var settingsLocationResultLauncher: ActivityResultLauncher<IntentSenderRequest>

    val locationUsability: MutableStateFlow<Event<Boolean>>
    /**
     * Shares its name with the locateUser functions; inside them, locateUser.value resolves to
     * this flow.
     */
    val locateUser: MutableStateFlow<Event<Boolean>>
    val locationClient: FusedLocationClient

    fun locateUser(fragment: NavigationFragment) {
        // delegates to the hosting activity
        locateUser(fragment.activity)
    }

    fun locateUser(activity: FragmentActivity?) {
        // A fragment that is not attached yields a null activity, so the request is dropped and no
        // event is posted.
        if (activity == null) return
        // The settings check runs only while location is off. The first lambda posts Event(true),
        // as the enabled branch does. The second wraps the PendingIntent it receives and launches
        // it, and that result comes back in the registerSettingsLocation callback.
        if (!FusedLocationClient.checkLocationEnabled(activity)) {
            // Check location settings
            locationClient.checkLocationSettings(
                activity,
                {
                    locateUser.value = Event(true)
                },
                { pendingIntent ->
                    settingsLocationResultLauncher.launch(
                        IntentSenderRequest.Builder(pendingIntent).build()
                    )
                }
            )
        } else {
            locateUser.value = Event(true)
        }
    }

    fun registerLocationPermission(
        fragment: NavigationFragment,
        onUserRefused: (() -> Unit)? = null
    ): ActivityResultLauncher<Array<String>> {
        return fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.isNotEmpty()) {
                // Any single denial makes this false, for example fine location granted and coarse
                // location denied.
                val areAllGranted = permissions.entries.all { it.value }

                if (areAllGranted) {
                    locateUser(fragment)
                } else {
                    // onUserRefused runs before locationUsability changes, so a callback that
                    // reads the flow still sees its previous value.
                    onUserRefused?.invoke()
                    locationUsability.value = Event(false)
                }
            } else {
                // The contract returns an empty map when the request is interrupted; this branch
                // treats that like a grant and goes straight to locateUser.
                locateUser(fragment)
            }
        }
    }

    fun registerLocationPermission(
        activity: FragmentActivity,
        onUserRefused: (() -> Unit)? = null
    ): ActivityResultLauncher<Array<String>> {
        return activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.isNotEmpty()) {
                val areAllGranted = permissions.entries.all { it.value }

                if (areAllGranted) {
                    locateUser(activity)
                } else {
                    onUserRefused?.invoke()
                    locationUsability.value = Event(false)
                }
            } else {
                locateUser(activity)
            }
        }
    }

    fun registerSettingsPermission(fragment: NavigationFragment): ActivityResultLauncher<Intent> {
        return fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The settings screen's result code is ignored and only fine-location permission is
            // rechecked; a detached fragment has a null context, which counts as not granted.
            if (fragment.context?.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                locateUser(fragment)
            } else {
                locationUsability.value = Event(false)
            }
        }
    }

    fun registerSettingsPermission(activity: FragmentActivity): ActivityResultLauncher<Intent> {
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (activity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                locateUser(activity)
            } else {
                locationUsability.value = Event(false)
            }
        }
    }


    /**
     * Any result other than RESULT_OK, including RESULT_CANCELED when the dialog is dismissed,
     * posts false.
     */
    fun registerSettingsLocation(activity: FragmentActivity): ActivityResultLauncher<IntentSenderRequest> {
        return activity.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            locationUsability.value = Event(result.resultCode == Activity.RESULT_OK)
        }
    }


    fun registerSettingsLocation(fragment: NavigationFragment): ActivityResultLauncher<IntentSenderRequest> {
        return fragment.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            locationUsability.value = Event(result.resultCode == Activity.RESULT_OK)
        }
    }

}
