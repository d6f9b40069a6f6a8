/*
 * Saves a date string under a preference key chosen by the caller, to mark onboarding as done. The
 * date is taken from the argument bundle, or else it is the current time formatted by
 * toIso8601String.
 */
package com.calberio.feature.interop.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import com.calberio.log.Timber
import com.`is`.android.sharedextensions.toIso8601String
import java.util.Date

class WriteOnboardingDoneDateUseCase {

    operator fun invoke(
        preferences: SharedPreferences,
        arguments: Bundle?,
        argKey: String,
        shownKey: String,
        additionalPrefsSet: SharedPreferences.Editor.() -> Unit = {}
    ) {
        val lastShownDate = arguments?.getString(argKey)
            ?: Date().toIso8601String()
        Timber.d("Onboarding done! Marking last seen date as $lastShownDate")
        preferences.edit {
            putString(shownKey, lastShownDate)

            // Extra writes run inside the same edit block, so they are applied together with the
            // date.
            additionalPrefsSet()
        }
    }

}
