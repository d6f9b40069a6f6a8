/*
 * Ride-sharing screens are reached by the app's deep links (linkpass://ridesharing/...): the link
 * is opened inside the app, as a new screen unless the options ask to reuse the top one. Without
 * a screen of the app for the link, the failure is logged and nothing opens.
 */
package com.calberio.instantbase.actions.handlers.ridesharing

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavOptions
import com.calberio.log.Timber
import com.ncapdevi.fragnav.NavController

internal fun NavController.navigate(deepLink: Uri, options: NavOptions) {
    val intent = Intent(Intent.ACTION_VIEW, deepLink).setPackage(activity.packageName)
    if (options.shouldLaunchSingleTop()) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.w(Exception("No screen of the app opens $deepLink", e))
    }
}
