/*
 * Asks the user again about the privacy policy and the trackers when the remote configuration says
 * so: its FORCE_SHOW_PRIVACY_POLICY_DATE is later than the moment the user last answered (kept by the
 * privacy screens as a time in milliseconds). The privacy check screen is pushed on the main activity;
 * answering it stores a new moment, so it comes back only for a newer date. A user who never answered
 * gets it from the start flow instead, and a network without the privacy feature never does.
 */
package com.`is`.android.infrastructure.config

import android.content.SharedPreferences
import com.calberio.core.utilities.result.Result
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.views.MainCalbeRio

class DisplayPrivacyPolicyAgainUseCase(private val preferences: SharedPreferences) {

    enum class ShownStatus { SHOWN, NOT_SHOWN }

    operator fun invoke(config: FirebaseRemoteConfig, mainCalbeRio: MainCalbeRio): Result<ShownStatus> = try {
        val forcedDate = config.forcedShowDate(FCMConfig.FORCE_SHOW_PRIVACY_POLICY_DATE)
        val answeredAt = preferences.getLong(PREF_TRACKERS_ASKED, 0L)
        if (forcedDate == null || answeredAt == 0L || forcedDate.time <= answeredAt ||
            !mainCalbeRio.hasFeature(PrivacyPolicy) || mainCalbeRio.isFinishing
        ) {
            Result.Success(ShownStatus.NOT_SHOWN)
        } else {
            mainCalbeRio.navController.navigate(PrivacyPolicy.PrivacyCheckFragment.newInstance())
            Result.Success(ShownStatus.SHOWN)
        }
    } catch (e: Exception) {
        Result.error(e)
    }

    private companion object {
        /** When the user last answered about the trackers, as the privacy screens store it. */
        const val PREF_TRACKERS_ASKED = "com.calberio.feature.privacypolicy.initialTrackersAsked"
    }
}
