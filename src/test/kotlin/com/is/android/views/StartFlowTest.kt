package com.`is`.android.views

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.core.util.NetworkState
import com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment
import com.calberio.onboarding.ui.OnBoardingFragment
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The launcher MainCalbeRio, on MainActivityViewModel and the program's Koin modules, runs
 * the start flow at a first launch; the user goes through the consent (rejecting before ticking
 * the terms only warns, and the warning opens the terms page) and the onboarding and lands on the
 * root screen (a bottom bar tab) under the bottom bar; the next launch skips both.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Test
    fun firstLaunchShowsConsentThenOnboardingThenRootAndNextLaunchSkipsThem() {
        val first = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        ComposeTaps.settle()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("pref_display_all_accessibilities", false))

        // The consent screen comes first: "Reject all" before ticking the terms only warns.
        val consent = first.navController.getCurrentFragment()!!
        assertTrue(consent is PrivacyCheckFragment)
        MenuTestApp.until { first.bottomView.layoutParams.height == 0 }
        assertEquals(0, first.bottomView.layoutParams.height)
        ComposeTaps.tap(consent.requireView(), "Reject all")
        ComposeTaps.settle()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing && first.navController.getCurrentFragment() === consent)
        // The warning offers the terms: they open in the app's web page screen.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ComposeTaps.settle()
        val termsIntent = shadowOf(first).nextStartedActivity
        val terms = Robolectric.buildActivity(BaseContentWebViewActivity::class.java, termsIntent).setup().get()
        assertEquals(first.getString(com.calberio.core.R.string.cgvu_url), shadowOf(terms.webView).lastLoadedUrl)
        ComposeTaps.tapToggle(consent.requireView())
        ComposeTaps.tap(consent.requireView(), "Reject all")
        ComposeTaps.settle()

        // Then the onboarding: skip it; the flow ends on the root screen.
        val onboarding = first.navController.getCurrentFragment()!!
        assertTrue(onboarding is OnBoardingFragment)
        assertFalse(first.isStartFlowDone)
        onboarding.requireView().findViewById<Button>(com.calberio.onboarding.R.id.onboarding_skip).performClick()
        ComposeTaps.settle()
        assertTrue(first.isStartFlowDone)
        assertTrue(first.navController.isRootFragment(first.navController.getCurrentFragment()!!))
        // The root shows the bottom bar (hidden over the start screens).
        assertTrue(first.bottomView.layoutParams.height > 0)

        // Next launch: consent given and start flow gone through, so the root shows at once.
        val next = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        ComposeTaps.settle()
        assertTrue(next.isStartFlowDone && next.navController.isRootFragment(next.navController.getCurrentFragment()!!))
    }

    /** The "No connection" banner follows the device's network, also after the app was in the background. */
    @Test
    fun theNoConnectionBannerShowsWhileTheNetworkIsLost() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        // The device's network has (or lacks) validated internet, and the system tells the app's listeners so.
        fun online(on: Boolean) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            if (on) {
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
            shadowOf(connectivity).networkCallbacks.filter { it.javaClass.name.startsWith(NetworkState::class.java.name) }
                .forEach { if (on) it.onAvailable(network) else it.onLost(network) }
        }
        online(true)
        val launched = Robolectric.buildActivity(MainCalbeRio::class.java).setup()
        val app = launched.get()
        fun banner() = "No connection" in MenuTestApp.texts(app.findViewById(android.R.id.content))
        online(true)
        MenuTestApp.settle()
        assertFalse(banner())

        online(false)
        MenuTestApp.until { banner() }
        assertTrue("no banner once the network is lost", banner())
        online(true)
        MenuTestApp.until { !banner() }
        assertFalse(banner())

        // The network is lost while the app is in the background: back in front, the banner shows until it returns.
        launched.pause().stop()
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        launched.start().resume()
        MenuTestApp.until { banner() }
        assertTrue(banner())
        online(true)
        MenuTestApp.until { !banner() }
        assertFalse("the banner stays once the network is back", banner())
    }
}
