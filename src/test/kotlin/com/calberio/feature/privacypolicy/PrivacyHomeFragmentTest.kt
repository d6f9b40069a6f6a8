/*
 * Shows PrivacyHomeFragment in a NavHostTestActivity, with the Koin definitions it needs loaded by
 * the test. It checks that switching the tracker toggle off and saving opts the BI delegate out,
 * stores a non-zero time under the trackers-asked key, and moves the navigation to the host's home
 * screen. The definitions are loaded before navigating, so they exist when the fragment asks for
 * them.
 */
package com.calberio.feature.privacypolicy

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.DefaultThemeDelegate
import androidx.lifecycle.lifecycleScope
import com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** Privacy settings turn the optional trackers off and save the choice. */
@RunWith(RobolectricTestRunner::class)
class PrivacyHomeFragmentTest {

    @Test
    fun switchingTrackersOffAndSavingOptsTheSdksOut() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Definitions the screen asks for, given here (core preferences, alerts, BI tracker, the
        // compose theme view model of the main activity module).
        loadKoinModules(listOf(sdkTagManagerModule, module {
            single<SharedPreferences> { prefs }
            // A dynamic proxy implements PaulAlerts with every call returning null. A method with
            // a primitive return type would throw NullPointerException if it were called.
            single<PaulAlerts> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaulAlerts::class.java)) { _, _, _ -> null } as PaulAlerts }
            // The BI qualifier resolves through the DefaultSDKTagDelegate definition from
            // sdkTagManagerModule, which the test also reads as bi below.
            single<SDKTagDelegate>(StringQualifier("BIDelegate")) { get<DefaultSDKTagDelegate>() }
            factory { ComposeViewModel(ActivityThemeHolder(activity.lifecycleScope, activity, DefaultThemeDelegate())) }
        }))
        val bi = org.koin.core.context.GlobalContext.get().get<DefaultSDKTagDelegate>()
        // The delegate starts opted in, so the check after saving shows that the save changed it.
        assertTrue(!bi.isOptedOut())

        activity.navController.navigate(PrivacyHomeFragment())
        ComposeTaps.settle()
        val screen = activity.navController.getCurrentFragment()!!.requireView()
        assertTrue(ComposeTaps.texts(screen).containsAll(listOf("Your data", "Essential", "Improve your experience")))

        ComposeTaps.tapToggle(screen)
        ComposeTaps.scrollDown(screen)
        ComposeTaps.tap(screen, "Save")

        assertTrue(bi.isOptedOut())
        // A non-zero stored time shows that the save recorded when the trackers were asked.
        assertNotEquals(0L, prefs.getLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 0L))
        // After saving, the navigation returns to the host's home fragment, whose view is a plain
        // TextView.
        assertEquals("Home screen", (activity.navController.getCurrentFragment()!!.view as android.widget.TextView).text.toString())
    }
}
