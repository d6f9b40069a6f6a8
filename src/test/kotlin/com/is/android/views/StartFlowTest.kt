package com.`is`.android.views

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.DefaultThemeDelegate
import com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment
import com.calberio.onboarding.ui.OnBoardingFragment
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavHostTestActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * J52 (the part in the build): the start flow's consent and onboarding steps, stacked as the main
 * view model does (in order, then reversed onto the first tab), walked through by the user.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Test
    fun firstLaunchShowsConsentThenOnboardingThenHome() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Definitions whose modules are not yet in the build (core preferences, alerts,
        // the compose theme view model of the main activity module).
        loadKoinModules(listOf(sdkTagManagerModule, module {
            single<SharedPreferences> { prefs }
            single<PaulAlerts> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaulAlerts::class.java)) { _, _, _ -> null } as PaulAlerts }
            factory { ComposeViewModel(ActivityThemeHolder(activity.lifecycleScope, activity, DefaultThemeDelegate())) }
        }))
        val delegate: StartFlowDelegate = StartFlowDelegateImpl(activity, prefs)
        delegate.initializeDefaultPreferences()
        assertTrue(prefs.getBoolean("pref_display_all_accessibilities", false))

        val steps = runBlocking {
            listOfNotNull(delegate.tryShowingTrackerAcceptanceScreen(), delegate.tryShowingOnBoarding())
        }
        assertTrue(steps[0] is PrivacyCheckFragment && steps[1] is OnBoardingFragment)
        activity.navController.pushFragments(steps.reversed())
        ComposeTaps.settle()

        // The consent screen comes first: tick the terms, reject the trackers.
        val consent = activity.navController.getCurrentFragment()!!.requireView()
        ComposeTaps.tapToggle(consent)
        ComposeTaps.tap(consent, "Reject all")
        // Then the onboarding: skip it.
        val onboarding = activity.navController.getCurrentFragment()!!
        assertTrue(onboarding is OnBoardingFragment)
        onboarding.requireView().findViewById<android.widget.Button>(com.calberio.onboarding.R.id.onboarding_skip).performClick()
        ComposeTaps.settle()
        assertEquals("Home screen", (activity.navController.getCurrentFragment()!!.view as TextView).text.toString())

        // Next launch: the consent was given, so that step is skipped.
        assertNull(runBlocking { StartFlowDelegateImpl(activity, prefs).tryShowingTrackerAcceptanceScreen() })
    }
}
