package com.calberio.homearoundme.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.calberio.features.Search
import com.calberio.homearoundme.R
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsFragment
import com.calberio.menu.MenuTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home's search bar. Proximity V2's bar (the app's default) stays above the screen on the
 * start view, where the home's floating button shows; around me it slides in with its map buttons,
 * its address field searches a place (a search left without one changes nothing; each picked one,
 * two in turn, names the bar and moves the map there), the map-options button opens the map options, and its
 * back button returns to the start view.
 * With the V2 feature turned off, the V1 bar shows its search zone and map buttons once the map is
 * in its around-me view; the zone opens the place search around me, and the picked place moves the
 * map there and names it in the bar; a search left without a place changes nothing; the bar's back
 * button leaves the around-me view for the start view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeSearchBarTest {

    private val screen = HomeTestScreen()

    @After
    fun close() = screen.close()

    @Test
    fun theSearchZoneMovesTheMapToThePickedPlaceAndBackLeavesTheAroundMeView() {
        val app = screen.launch(proximityV2 = false)
        val binding = screen.laidOutHome(app).binding!!
        val mapView = screen.map(binding.homeMap)!!
        val bar = binding.searchRootView
        val zone = bar.findViewById<android.view.View>(R.id.goToClickZone)
        val title = bar.findViewById<TextView>(R.id.title)
        val back = bar.findViewById<android.view.View>(R.id.back)
        val locateMe = bar.findViewById<android.view.View>(R.id.locateMe)
        val searchThisArea = app.getString(com.calberio.core.R.string.home_around_me_search_on_map)
        // the start view: no search zone, no map buttons
        assertFalse(zone.isVisible)
        assertFalse(back.isVisible)

        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        MenuTestApp.until { zone.isVisible && back.isVisible && locateMe.isVisible }
        assertEquals(searchThisArea, title.text.toString())

        // a search left without a place changes nothing
        val before = mapView.map.cameraPosition.target
        zone.performClick()
        MenuTestApp.settle()
        val cancelled = shadowOf(app).nextStartedActivityForResult
        assertEquals(Search.SearchMode.SEARCH_AROUNDME.name, cancelled.intent.getStringExtra("intent-search-mode"))
        shadowOf(app).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        repeat(3) { MenuTestApp.settle() }
        assertEquals(searchThisArea, title.text.toString())
        assertEquals(before, mapView.map.cameraPosition.target)

        // a picked place: the bar names it, the map moves there
        zone.performClick()
        MenuTestApp.settle()
        val picked = shadowOf(app).nextStartedActivityForResult
        shadowOf(app).receiveResult(picked.intent, Search.RESULT_PLACE, Intent()
            .putExtra("name", "Université").putExtra("latitude", 45.7535).putExtra("longitude", 4.8472))
        MenuTestApp.until { title.text.toString() == "Université" }
        MenuTestApp.until { mapView.map.cameraPosition.target.latitude == 45.7535 }
        assertEquals(4.8472, mapView.map.cameraPosition.target.longitude, 1e-9)
        assertEquals(16f, mapView.map.cameraPosition.zoom)

        // the bar's back button: the start view again
        repeat(3) { MenuTestApp.settle() }
        back.performClick()
        MenuTestApp.until { binding.homeCards.isVisible }
        assertFalse(binding.aroundMeList.isVisible)
    }

    /** Whether the V2 bar is on the screen: its top held to the top, else its bottom above the screen. */
    private fun barShown(container: View) = (container.layoutParams as ConstraintLayout.LayoutParams).let {
        it.topToTop == ConstraintSet.PARENT_ID && it.bottomToTop == ConstraintSet.UNSET
    }

    @Test
    fun theV2BarSearchesAroundMeAndOpensTheMapOptions() {
        val app = screen.launch()
        val home = screen.laidOutHome(app)
        val binding = home.binding!!
        val mapView = screen.map(binding.homeMap)!!
        val bar = binding.searchRootView
        val container = bar.findViewById<View>(R.id.searchContainer)
        val address = bar.findViewById<TextView>(R.id.addressInput)
        val options = bar.findViewById<View>(R.id.actionMapOptions)
        val fab = home.homeButtonsBinding!!.floatingActionButton
        // the start view: the bar above the screen, its buttons faded out, the home's button shown
        assertFalse(barShown(container))
        assertEquals(0f, options.alpha)
        assertTrue(fab.isVisible)

        // around me: the bar and its buttons come in, the home's button goes
        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        MenuTestApp.until { barShown(container) && options.alpha == 1f }
        assertTrue(barShown(container))
        assertEquals(1f, options.alpha)
        assertFalse(fab.isVisible)

        // a search left without a place changes nothing
        val before = mapView.map.cameraPosition.target
        address.performClick()
        MenuTestApp.settle()
        val cancelled = shadowOf(app).nextStartedActivityForResult
        assertEquals(Search.SearchMode.SEARCH_AROUNDME.name, cancelled.intent.getStringExtra("intent-search-mode"))
        shadowOf(app).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        repeat(3) { MenuTestApp.settle() }
        assertEquals("", address.text.toString())
        assertEquals(before, mapView.map.cameraPosition.target)

        // a picked place names the bar and moves the map there
        address.performClick()
        MenuTestApp.settle()
        val picked = shadowOf(app).nextStartedActivityForResult
        shadowOf(app).receiveResult(picked.intent, Search.RESULT_PLACE, Intent()
            .putExtra("name", "Université").putExtra("latitude", 45.7535).putExtra("longitude", 4.8472))
        MenuTestApp.until { address.text.toString() == "Université" }
        MenuTestApp.until { mapView.map.cameraPosition.target.latitude == 45.7535 }
        assertEquals("Université", address.text.toString())
        assertEquals(4.8472, mapView.map.cameraPosition.target.longitude, 1e-9)
        // a second place picked: the bar names it, the map moves on
        address.performClick()
        MenuTestApp.settle()
        shadowOf(app).receiveResult(shadowOf(app).nextStartedActivityForResult.intent, Search.RESULT_PLACE, Intent()
            .putExtra("name", "Gare Centrale").putExtra("latitude", 45.7603).putExtra("longitude", 4.8409))
        MenuTestApp.until { address.text.toString() == "Gare Centrale" && mapView.map.cameraPosition.target.latitude == 45.7603 }
        assertEquals("Gare Centrale", address.text.toString())
        assertEquals(4.8409, mapView.map.cameraPosition.target.longitude, 1e-9)

        // the map-options button opens the map options
        options.performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is AroundMeOptionsFragment && "Bikes" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        assertTrue(MenuTestApp.texts(MenuTestApp.screen(app)).containsAll(listOf("Bikes", "Map style")))
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is HomeFragment }

        // the bar's back button: the start view again, the bar gone above the screen
        repeat(3) { MenuTestApp.settle() }
        val back = screen.home(app).binding!!.searchRootView.findViewById<View>(R.id.backButton)
        back.performClick()
        MenuTestApp.until { screen.home(app).binding!!.homeCards.isVisible }
        val again = screen.home(app).binding!!.searchRootView.findViewById<View>(R.id.searchContainer)
        MenuTestApp.until { !barShown(again) }
        assertFalse(barShown(again))
        assertTrue(screen.home(app).homeButtonsBinding!!.floatingActionButton.isVisible)
    }
}
