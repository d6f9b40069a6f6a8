package com.calberio.homearoundme.ui.home

import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.DisruptionPlace
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneShape
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.StopArea
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * In the home's around-me view the map shows a marker at each place of the area the stub
 * network has (stations, stops ...), one a place, each at its place, but for the kinds that no map
 * option shows (ride-sharing ads); zoomed out below the zoom at which the map asks for places, the
 * map shows no markers, and they come back once zoomed in again. A tapped roadworks row of the
 * list draws its zone on the map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AroundMeMapMarkersTest {

    private val screen = HomeTestScreen()

    @After
    fun close() = screen.close()

    @Test
    fun theMarkersFollowThePlacesOfTheAreaTheMapOptionsAndTheZoom() {
        val app = screen.launch()
        val home = screen.laidOutHome(app)
        val binding = home.binding!!
        val mapView = screen.map(binding.homeMap)!!
        fun items() = mapView.map.markers().filterNot { it.isRemoved }.mapNotNull { it.tag as? MapItem }

        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        MenuTestApp.until { items().any { it is BikeSharingStation } && items().any { it is StopArea } }
        // a marker per place, at its place
        fun markerOf(id: String) = mapView.map.markers().first { !it.isRemoved && (it.tag as? MapItem)?.id == id }
        assertEquals(LatLng(45.7603, 4.8409), markerOf("BS01").position)
        assertEquals(items().size, items().map { it.id }.distinct().size)

        // zoomed out too far the map shows no markers; zoomed in again they are back
        val target = mapView.map.cameraPosition.target
        runBlocking { home.mapViewModel.moveMapTo(target, 11f) }
        MenuTestApp.until { items().isEmpty() }
        assertTrue(items().isEmpty())
        runBlocking { home.mapViewModel.moveMapTo(target, 16f) }
        MenuTestApp.until { items().any { it is StopArea } && items().any { it is BikeSharingStation } }
        assertEquals(LatLng(45.7603, 4.8409), markerOf("BS01").position)
    }

    @Test
    fun aTappedRoadworksRowDrawsItsZone() {
        val app = screen.launch()
        val binding = screen.laidOutHome(app).binding!!
        val mapView = screen.map(binding.homeMap)!!
        val list = binding.aroundMeList
        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        MenuTestApp.until { list.isVisible && list.childCount > 2 }

        // a roadworks place in the list, its zone a 50 m circle
        val centre = LatLng(45.7603, 4.8409)
        val roadworks = DisruptionPlace(
            id = "RW1", title = "Quai Vert roadworks", description = null, duration = null,
            shapes = listOf(ZoneShape.Circle(centre, 50.0, Color.RED, Color.RED)), fillColor = Color.TRANSPARENT,
            strokeColor = Color.TRANSPARENT, distance = 120, fetchedMoreInfo = false, latLng = centre, infoAction = null,
            primaryAction = null, secondaryActions = emptyList(), categories = emptyList(), brand = null,
        )
        @Suppress("UNCHECKED_CAST")
        (list.adapter as AsyncListDifferDelegationAdapter<ListItem>).items = listOf(roadworks)
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { MenuTestApp.texts(it).contains("Quai Vert roadworks") }
        MenuTestApp.until { row() != null }
        row()!!.findViewById<View>(R.id.cardView).performClick()
        MenuTestApp.until { mapView.map.circles().isNotEmpty() }
        repeat(3) { MenuTestApp.settle() }
        assertEquals(listOf(centre), mapView.map.circles().map { it.center })
    }
}
