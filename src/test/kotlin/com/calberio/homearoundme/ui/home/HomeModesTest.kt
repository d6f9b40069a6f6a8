package com.calberio.homearoundme.ui.home

import android.view.View
import androidx.core.view.isVisible
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.Marker
import com.calberio.maps.plain.PlainMapView
import com.calberio.menu.MenuTestApp
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The home opens on its start view (the cards over the map); a tap on the map switches it to
 * the around-me view (the places around the map's centre in the list, their markers on the map, the
 * search bar's map buttons); a tapped marker opens its detail (the station's card,
 * its marker enlarged); back closes the detail, then the around-me view. A marker tapped from the
 * start view only opens the around-me view, no detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeModesTest {

    private val screen = HomeTestScreen()

    @After
    fun close() = screen.close()

    private fun home(app: MainCalbeRio) = screen.home(app)
    private fun map(view: View) = screen.map(view)
    private fun tap(view: PlainMapView, x: Float, y: Float) = screen.tap(view, x, y)
    private fun launch() = screen.launch()

    private fun tap(view: PlainMapView, marker: Marker) = view.toScreen(marker.position).let { (x, y) -> tap(view, x, y) }

    private fun station(view: PlainMapView, name: String): Marker = view.map.markers().first {
        (it.tag as? BikeSharingStation)?.id == name
    }

    @Test
    fun theMapSwitchesTheHomeBetweenItsStartAroundMeAndDetailViews() {
        val app = launch()
        MenuTestApp.until { runCatching { home(app).binding!!.homeCards.isVisible }.getOrDefault(false) }
        val binding = home(app).binding!!
        val mapView = map(binding.homeMap)!!
        MenuTestApp.until { mapView.width > 0 }
        // the start view: the cards, no list, no detail
        assertTrue(binding.homeCards.isVisible)
        assertFalse(binding.aroundMeList.isVisible)
        assertFalse(binding.aroundMeDetail.isVisible)

        // a tap on the map opens the around-me view
        tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        MenuTestApp.until { MenuTestApp.texts(binding.aroundMeList).contains("Gare Centrale") }
        assertFalse(binding.homeCards.isVisible)
        assertTrue(binding.aroundMeList.isVisible)
        // the search bar's map buttons come in
        val mapOptions = binding.searchRootView.findViewById<View>(com.calberio.homearoundme.R.id.actionMapOptions)
        MenuTestApp.until { mapOptions.alpha == 1f }
        assertEquals(1f, mapOptions.alpha)
        // the places around are on the map too
        MenuTestApp.until { mapView.map.markers().any { it.tag is BikeSharingStation } }
        val names = mapView.map.markers().mapNotNull { it.tag as? MapItem }.map { it::class.simpleName }
        assertTrue(names.containsAll(listOf("BikeSharingStation", "StopArea")))

        // a tapped station opens its card, its marker enlarged
        val marker = station(mapView, "BS01")
        tap(mapView, marker)
        MenuTestApp.until { binding.aroundMeDetail.isVisible && "8 bikes" in MenuTestApp.texts(binding.aroundMeDetail) }
        assertFalse(binding.aroundMeList.isVisible)
        assertEquals(MapItem.ZOOMED_Z_INDEX, station(mapView, "BS01").zIndex)

        // back closes the card (the marker back to its size), then the around-me view
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { binding.aroundMeList.isVisible }
        assertFalse(binding.aroundMeDetail.isVisible)
        assertEquals(MapItem.DEFAULT_Z_INDEX, station(mapView, "BS01").zIndex)
        repeat(3) { MenuTestApp.settle() }
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { binding.homeCards.isVisible }
        assertTrue(app.navController.getCurrentFragment() is HomeFragment)

        // from the start view, a tapped marker only opens the around-me view: no card
        repeat(3) { MenuTestApp.settle() }
        tap(mapView, station(mapView, "BS01"))
        MenuTestApp.until { binding.aroundMeList.isVisible }
        repeat(3) { MenuTestApp.settle() }
        assertFalse(binding.aroundMeDetail.isVisible)
    }
}
