/*
 * Shows the ticketing onboarding once more when the remote configuration asks for it: its
 * ANDROID_FORCE_SHOW_TICKETING_ONBOARDING_DATE is later than the date the ticketing onboarding was
 * last shown again. Only a user who has already seen it (the ticketing home's "ticketing_onboarding"
 * flag) gets it again; the first time is the ticketing home's own. The onboarding screen, looked up
 * by name as the ticketing feature ships it, is opened from the ticketing screen that needed the
 * configuration, and the forced date is written as its shown date (through the onboarding feature's
 * writer, when that feature is in the app), so it comes back only for a newer date.
 */
package com.`is`.android.infrastructure.config

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.onboarding.WriteOnboardingDoneDateUseCase
import com.calberio.features.getRawFragmentWithName
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.sharedextensions.toIso8601String
import com.ncapdevi.fragnav.NavigationFragment

class DisplayTicketingOnboardingAgainUseCase(
    private val writeOnboardingDoneDate: WriteOnboardingDoneDateUseCase?,
    private val preferences: SharedPreferences
) {

    enum class ShownStatus { SHOWN, NOT_SHOWN }

    operator fun invoke(config: FirebaseRemoteConfig, navigationFragment: NavigationFragment): Result<ShownStatus> = try {
        val forcedDate = config.forcedShowDate(FCMConfig.FORCE_SHOW_TICKETING_ONBOARDING_DATE)
        val lastShown = storedShowDate(preferences.getString(PREF_SHOWN_AGAIN_DATE, null))
        if (forcedDate == null || !preferences.getBoolean(PREF_ONBOARDING_SHOWN, false) ||
            (lastShown != null && !forcedDate.after(lastShown)) || !navigationFragment.isAdded
        ) {
            Result.Success(ShownStatus.NOT_SHOWN)
        } else {
            val onboarding = getRawFragmentWithName(TICKET_ONBOARDING_FRAGMENT).getDeclaredConstructor().newInstance() as Fragment
            val forced = forcedDate.toIso8601String()
            writeOnboardingDoneDate?.invoke(preferences, bundleOf(ARG_DATE to forced), ARG_DATE, PREF_SHOWN_AGAIN_DATE)
                ?: preferences.edit { putString(PREF_SHOWN_AGAIN_DATE, forced) }
            navigationFragment.findNavController().navigate(onboarding)
            Result.Success(ShownStatus.SHOWN)
        }
    } catch (e: Exception) {
        Result.error(e)
    }

    private companion object {
        /** Set by the ticketing home once it has shown its onboarding. */
        const val PREF_ONBOARDING_SHOWN = "ticketing_onboarding"
        const val PREF_SHOWN_AGAIN_DATE = "ticketing_onboarding_shown_again_date"
        const val ARG_DATE = "ticketing_onboarding_date"
        const val TICKET_ONBOARDING_FRAGMENT = "com.calberio.eticketing.onboarding.ui.TicketOnBoardingFragment"
    }
}
