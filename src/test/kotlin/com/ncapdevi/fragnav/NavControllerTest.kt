package com.ncapdevi.fragnav

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Tabs, push and back through the fragnav NavController. */
@RunWith(RobolectricTestRunner::class)
class NavControllerTest {

    private fun NavHostTestActivity.shownText(): String =
        (navController.getCurrentFragment()!!.view as TextView).text.toString()

    @Test
    fun tabsPushAndBackFollowTheUniqueTabHistory() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        assertEquals("Home screen", activity.shownText())

        // Tap the "Lines" tab, open a line, then go back twice.
        activity.bottomView.findViewById<View>(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Lines screen", activity.shownText())
        assertEquals(listOf(0, 1), activity.selectedTabs)
        activity.navController.navigate(LineDetailScreen())
        assertEquals("Line 12 detail", activity.shownText())
        assertEquals(0, activity.navController.findFragmentDepth(LineDetailScreen::class.java))

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Lines screen", activity.shownText())
        // Back on a tab root returns to the tab visited before, selecting it in the bottom bar.
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("Home screen", activity.shownText())
        assertEquals(1, activity.bottomView.selectedItemId)

        // Harmless mistake: back once more on the first root has nothing to pop; the app closes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
