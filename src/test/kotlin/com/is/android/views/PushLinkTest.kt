package com.`is`.android.views

import android.content.Intent
import androidx.preference.PreferenceManager
import com.calberio.batch.BatchSDKConfig
import com.calberio.onboarding.ui.OnBoardingFragment
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main activity's push links: a notification's navigate link names a menu entry, and
 * MainCalbeRio opens that entry's screen once the start flow is over.
 */
@RunWith(RobolectricTestRunner::class)
class PushLinkTest {

    @Test
    fun pushLinkToAMenuEntryOpensItsScreenAfterTheStartFlow() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        fun launch(entry: String) = Robolectric.buildActivity(
            MainCalbeRio::class.java,
            Intent(context, MainCalbeRio::class.java).putExtra(BatchSDKConfig.FRAGMENT_NAVIGATION, entry),
        ).setup().get().also { ComposeTaps.settle() }

        assertTrue(launch("on_boarding").navController.getCurrentFragment() is OnBoardingFragment)
        // A link naming no menu entry leaves the user on the root screen.
        assertTrue(launch("nowhere").navController.let { it.isRootFragment(it.getCurrentFragment()!!) })
    }
}
