package com.calberio.feature.privacypolicy

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.DefaultThemeDelegate
import com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** P1: the first-launch consent screen asks for the terms before any tracker choice. */
@RunWith(RobolectricTestRunner::class)
class PrivacyCheckFragmentTest {

    @Test
    fun acceptAllNeedsTheTermsTickedThenOptsTrackersInAndCloses() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Definitions whose modules are not yet in the build (core preferences, alerts, BI tracker,
        // the compose theme view model of the main activity module).
        loadKoinModules(listOf(sdkTagManagerModule, module {
            single<SharedPreferences> { prefs }
            single<PaulAlerts> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaulAlerts::class.java)) { _, _, _ -> null } as PaulAlerts }
            single<SDKTagDelegate>(StringQualifier("BIDelegate")) { get<DefaultSDKTagDelegate>() }
            factory { ComposeViewModel(ActivityThemeHolder(activity.lifecycleScope, activity, DefaultThemeDelegate())) }
        }))
        val bi = GlobalContext.get().get<DefaultSDKTagDelegate>()
        bi.optOut()

        activity.navController.navigate(PrivacyCheckFragment())
        ComposeTaps.settle()
        val screen = activity.navController.getCurrentFragment()!!.requireView()
        assertTrue(ComposeTaps.texts(screen).containsAll(listOf("I accept the terms of use", "Accept all", "Configure", "Reject all")))

        // Harmless mistake: accept without ticking the terms; an alert asks for them, nothing is stored.
        ComposeTaps.tap(screen, "Accept all")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(prefs.contains("com.calberio.feature.privacypolicy.initialTrackersAsked"))
        assertTrue(bi.isOptedOut())

        ComposeTaps.tapToggle(screen)
        ComposeTaps.tap(screen, "Accept all")

        assertTrue(prefs.getBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", false))
        assertTrue(prefs.getLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 0L) > 0L)
        assertFalse(bi.isOptedOut())
        assertEquals("Home screen", (activity.navController.getCurrentFragment()!!.view as android.widget.TextView).text.toString())
    }
}
