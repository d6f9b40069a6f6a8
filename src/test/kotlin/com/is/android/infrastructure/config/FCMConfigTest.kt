package com.`is`.android.infrastructure.config

import androidx.preference.PreferenceManager
import com.calberio.onboarding.ui.OnBoardingFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The remote configuration's "show the onboarding again" date, read by FCMConfig's start-up fetch:
 * a date later than the one the user last finished the onboarding puts it on top of the main
 * activity again; an older one leaves the user where they are.
 */
@RunWith(RobolectricTestRunner::class)
class FCMConfigTest {

    /** The remote configuration is one instance for the process: its XML defaults come back. */
    @After
    fun tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(com.`is`.android.R.xml.remote_config_defaults)
    }

    @Test
    fun aNewerForcedOnboardingDateShowsTheOnboardingAgain() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .putString(OnBoardingFragment.PREF_DONE_DATE, "2024-02-01T10:00:00Z")
            .commit()
        val activity = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get().also { ComposeTaps.settle() }

        fun fetchWithForcedDate(date: String) {
            val fcmConfig = FCMConfig(
                DisplayOnboardingAgainUseCase(prefs),
                DisplayTicketingOnboardingAgainUseCase(null, prefs),
                DisplayTicketingForceUpdatePageUseCase(),
                DisplayMaintenancePageUseCase(),
                DisplayPrivacyPolicyAgainUseCase(prefs),
            )
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(FCMConfig.FORCE_SHOW_ONBOARDING_DATE to date))
            fcmConfig.fetchRemoteConfigOnce(activity)
            ComposeTaps.settle()
        }

        fetchWithForcedDate("2024-01-15")
        assertTrue(activity.navController.isRootFragment(activity.navController.getCurrentFragment()!!))

        fetchWithForcedDate("2024-03-01")
        assertTrue(activity.navController.getCurrentFragment() is OnBoardingFragment)
    }
}
