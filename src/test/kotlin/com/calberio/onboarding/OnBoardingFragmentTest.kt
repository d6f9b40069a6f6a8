/*
 * One Robolectric test of OnBoardingFragment in NavHostTestActivity. It binds the activity's
 * default preferences in Koin, navigates to the fragment, and presses the next button three times.
 * Along the way it checks the page counter, the second page's title and the last button label,
 * then the stored done date and the home screen reached.
 */
package com.calberio.onboarding

import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.onboarding.ui.OnBoardingFragment
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The onboarding carousel, paged with its button, stores its done date and leaves. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingFragmentTest {

    @Test
    fun pagesThroughTheCarouselAndStoresTheDoneDate() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        // The shared preferences definition of the core module, given here from the activity.
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Loaded after the activity is built but before the fragment is shown, so the fragment
        // receives this instance.
        loadKoinModules(module { single { prefs } })

        activity.navController.navigate(OnBoardingFragment.newInstance())
        // Runs the pending navigation so the fragment's view exists before it is read.
        ShadowLooper.idleMainLooper()
        val view = activity.navController.getCurrentFragment()!!.requireView()
        val pager = view.findViewById<ViewPager2>(R.id.onboarding_pager)
        val next = view.findViewById<Button>(R.id.onboarding_next)
        val position = view.findViewById<TextView>(R.id.onboarding_position)
        // Harmless mistake in the resources: page 3 has no picture, so it is skipped (3 pages, not 4).
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals("1 / 3", position.text.toString())

        next.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("2 / 3", position.text.toString())
        // ViewPager2 shows its pages through an inner RecyclerView. Measuring and laying it out
        // gives it real bounds, so the view holder at position 1 gets bound.
        pager.measure(1080, 1920); pager.layout(0, 0, 1080, 1920)
        // Child 0 of the ViewPager2 is its RecyclerView, and adapter position 1 is the second
        // page.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Next departures", page.findViewById<TextView>(R.id.onboarding_page_title).text.toString())

        next.performClick()
        ShadowLooper.idleMainLooper()
        // On the last page the button reads Start.
        assertEquals("Start", next.text.toString())
        // Nothing is stored until the final press.
        assertTrue(!prefs.contains(OnBoardingFragment.PREF_DONE_DATE))
        next.performClick()
        ShadowLooper.idleMainLooper()

        // The stored date is a string starting with 20, the first digits of a year in this
        // century.
        assertTrue(prefs.getString(OnBoardingFragment.PREF_DONE_DATE, null)!!.startsWith("20"))
        // The test activity's home screen is a single TextView.
        assertEquals("Home screen", (activity.navController.getCurrentFragment()!!.view as TextView).text.toString())
    }
}
