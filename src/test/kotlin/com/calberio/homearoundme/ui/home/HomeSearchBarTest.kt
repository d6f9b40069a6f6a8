package com.calberio.homearoundme.ui.home

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.features.Search
import com.calberio.homearoundme.R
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
 * J8: the home's search bar (proximity V1) shows its search zone and map buttons once the map is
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
        val app = screen.launch()
        MenuTestApp.until { runCatching { screen.home(app).binding!!.homeMap.width > 0 }.getOrDefault(false) }
        val binding = screen.home(app).binding!!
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
}
