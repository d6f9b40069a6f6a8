/*
 * Shows the onboarding once more when the remote configuration asks for it: its
 * ANDROID_FORCE_SHOW_ONBOARDING_DATE is later than the date the user last went through the
 * onboarding. The screen is pushed on the main activity with that date, which it stores as its done
 * date when the user finishes it, so it comes back only for a newer date. A user who never went
 * through it gets it from the start flow instead, and a network without the onboarding feature
 * never does.
 */
package com.`is`.android.infrastructure.config

import android.content.SharedPreferences
import com.calberio.core.utilities.result.Result
import com.calberio.features.OnBoarding
import com.calberio.features.hasFeature
import com.calberio.onboarding.ui.OnBoardingFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.sharedextensions.toIso8601String
import com.`is`.android.views.MainCalbeRio

class DisplayOnboardingAgainUseCase(private val preferences: SharedPreferences) {

    enum class ShownStatus { SHOWN, NOT_SHOWN }

    operator fun invoke(config: FirebaseRemoteConfig, mainCalbeRio: MainCalbeRio): Result<ShownStatus> = try {
        val forcedDate = config.forcedShowDate(FCMConfig.FORCE_SHOW_ONBOARDING_DATE)
        val doneDate = storedShowDate(preferences.getString(OnBoardingFragment.PREF_DONE_DATE, null))
        if (forcedDate == null || doneDate == null || !forcedDate.after(doneDate) ||
            !mainCalbeRio.hasFeature(OnBoarding) || mainCalbeRio.isFinishing
        ) {
            Result.Success(ShownStatus.NOT_SHOWN)
        } else {
            mainCalbeRio.navController.navigate(OnBoardingFragment.newInstance(forcedDate.toIso8601String()))
            Result.Success(ShownStatus.SHOWN)
        }
    } catch (e: Exception) {
        Result.error(e)
    }
}
