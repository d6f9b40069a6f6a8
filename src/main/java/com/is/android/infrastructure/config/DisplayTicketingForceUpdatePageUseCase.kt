/*
 * Stops the use of ticketing by an app version that the ticketing backend no longer accepts: when
 * the remote configuration turns the check on (TICKETING_MIN_ANDROID_APP_VERSION_ENABLED) and the
 * app's version code is below TICKETING_MIN_ANDROID_APP_VERSION, the ticketing screen that needed the
 * configuration shows a dialog that cannot be dismissed: update (the app's page in the store) or
 * leave the screen. It is shown once per screen (FORCE_UPDATE_DISPLAYED in the screen's arguments).
 */
package com.`is`.android.infrastructure.config

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.data.commons.getAppStoreIntent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.sharedextensions.versionCode
import com.ncapdevi.fragnav.NavigationFragment

class DisplayTicketingForceUpdatePageUseCase {

    operator fun invoke(config: FirebaseRemoteConfig, navigationFragment: NavigationFragment): Result<Unit> = try {
        val context = navigationFragment.context
        val shown = navigationFragment.arguments?.getBoolean(FCMConfig.FORCE_UPDATE_DISPLAYED, false) == true
        if (context != null && !shown && navigationFragment.isAdded &&
            config.getBoolean(FCMConfig.TICKETING_MIN_ANDROID_APP_VERSION_ENABLED) &&
            context.versionCode < config.getLong(FCMConfig.TICKETING_MIN_ANDROID_APP_VERSION)
        ) {
            (navigationFragment.arguments ?: Bundle().also { navigationFragment.arguments = it })
                .putBoolean(FCMConfig.FORCE_UPDATE_DISPLAYED, true)
            AlertDialog.Builder(context)
                .setTitle(com.`is`.android.R.string.app_update_title)
                .setMessage(com.`is`.android.R.string.ticketing_force_update_message)
                .setCancelable(false)
                .setPositiveButton(com.calberio.core.R.string.update) { _, _ ->
                    context.startActivity(context.packageName.getAppStoreIntent())
                }
                .setNegativeButton(com.`is`.android.R.string.back) { _, _ ->
                    if (navigationFragment.isAdded) navigationFragment.findNavController().popBack()
                }
                .show()
        }
        Result.Success(Unit)
    } catch (e: Exception) {
        Result.error(e)
    }
}
