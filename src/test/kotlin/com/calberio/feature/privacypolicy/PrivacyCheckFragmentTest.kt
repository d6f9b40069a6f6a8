package com.calberio.feature.privacypolicy

import androidx.preference.PreferenceManager
import com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment
import com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment
import com.calberio.menu.MenuTestApp
import com.calberio.onboarding.ui.OnBoardingFragment
import com.calberio.sdktagmanager.SDKTagManager
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * At a first launch of the app, the consent asks for the terms before any tracker choice; with
 * them ticked, "Configure" opens the privacy settings, where the optional trackers (off until the
 * user says so) are turned on; save applies them and returns to the start flow, which goes on with
 * the onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyCheckFragmentTest {

    @Test
    fun theTermsComeFirstThenTheConfiguredTrackersAreSavedAndTheStartGoesOn() {
        val app = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        MenuTestApp.until { app.navController.getCurrentFragment() is PrivacyCheckFragment }
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val batch = GlobalContext.get().get<SDKTagManager>().batchDelegate!!
        assertTrue(batch.isOptedOut())
        val consent = MenuTestApp.screen(app)
        assertTrue(ComposeTaps.texts(consent).containsAll(listOf("I accept the terms of use", "Accept all", "Configure", "Reject all")))

        // Harmless mistake: accept without ticking the terms; an alert asks for them, nothing is stored.
        ComposeTaps.tap(consent, "Accept all")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(prefs.contains("com.calberio.feature.privacypolicy.initialTrackersAsked"))

        ComposeTaps.tapToggle(consent)
        ComposeTaps.tap(consent, "Configure")
        MenuTestApp.until { app.navController.getCurrentFragment() is PrivacyHomeFragment }
        val settings = MenuTestApp.screen(app)
        assertTrue(ComposeTaps.texts(settings).containsAll(listOf("Your data", "Essential", "Improve your experience")))
        ComposeTaps.tapToggle(settings)
        ComposeTaps.scrollDown(settings)
        ComposeTaps.tap(settings, "Save")
        MenuTestApp.settle()

        assertFalse(batch.isOptedOut())
        assertTrue(prefs.getBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", false))
        assertTrue(prefs.getLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 0L) > 0L)
        assertTrue("${app.navController.getCurrentFragment()}", app.navController.getCurrentFragment() is OnBoardingFragment)
        assertFalse(app.isStartFlowDone)
    }
}
