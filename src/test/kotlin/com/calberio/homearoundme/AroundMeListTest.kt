package com.calberio.homearoundme

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toChargingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.DisruptionPlace
import com.calberio.homearoundme.ui.aroundme.AroundMeBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDiffCallback
import com.calberio.homearoundme.ui.aroundme.adapter.aroundMeAdapter
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.place.Place
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner

/**
 * The around-me list as the home screen shows it in its bottom sheet (the list's view model and
 * adapter in the app's activity): around the network's position it lists the category chips, the
 * places of the stub network within reach, nearest first, each with its own row, and the footer; a
 * tapped chip keeps only its places, and a position with nothing around gives the chips alone.
 * A charging station that gives no capacity counts all its charging points; a roadworks place
 * whose title changes stays the same row with new content.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeListTest {

    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
    }

    @Test
    fun listsTheNearbyPlacesNearestFirstAndFiltersThemByTheTappedCategory() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        runBlocking { org.koin.core.context.GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("open_source_libraries")

        // the home screen's bottom sheet: the list's view model and adapter, the chips filtering the list
        val viewModel = app.getViewModel<AroundMeBottomSheetViewModel>()
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        list.adapter = aroundMeAdapter(
            onCategoryClicked = { viewModel.filterListFromCategoryChange(it) },
            onItemClicked = {},
            viewPool = RecyclerView.RecycledViewPool()
        ).also { adapter -> viewModel.aroundMeList.observe(app) { adapter.items = it } }
        app.findViewById<FrameLayout>(android.R.id.content).addView(list, FrameLayout.LayoutParams(1080, 6000))
        fun rows() = (0 until list.childCount).map { MenuTestApp.texts(list.getChildAt(it)) }
        MenuTestApp.until { rows().size > 2 }

        val rows = rows()
        // the chips of the network's categories first, then the places, then the footer
        assertEquals(listOf("Transport", "Bus", "Tram", "Metro", "Bikes", "Kick scooters", "Car sharing", "Carpooling", "On demand"), rows.first())
        assertEquals(listOf("See on the map"), rows.last())
        val places = rows.drop(1).dropLast(1)
        assertEquals(listOf("VéloVal", "AutoVal Partage", "Gare Centrale", "Camille", "Parking Gare Centrale",
            "Agence Valmont Mobilités", "VéloVal", "Quai Vert"), places.map { it.first() })
        val distances = places.map { it.last().removeSuffix(" m").toInt() }
        assertEquals(distances.sorted(), distances)
        // a stop area row: its mode and its lines' badges; a bike-sharing row: its bikes and free stands
        assertTrue(places.any { it.containsAll(listOf("Gare Centrale", "A", "T1", "12")) })
        assertTrue(places.any { it.containsAll(listOf("VéloVal", "8 bikes", "12 free stands")) })
        // a car park with live counts shows its free places alone (its total only without them)
        assertTrue(places[4].toString(), Regex("""\[Parking Gare Centrale, \d+ free stands, 277 m]""").matches(places[4].toString()))

        // the bikes chip keeps the bike-sharing stations alone
        chip(list, "Bikes").performClick()
        MenuTestApp.until { rows().size == 4 }
        assertEquals(listOf(listOf("VéloVal", "Bike sharing station", "8 bikes", "12 free stands"),
            listOf("VéloVal", "Bike sharing station", "0 bikes", "12 free stands")), rows().drop(1).dropLast(1).map { it.dropLast(1) })

        // far out of the network: nothing around, the chips alone and no footer
        viewModel.setAroundMeListFromPosition(LatLng(48.8566, 2.3522))
        MenuTestApp.until { rows().size == 1 }
        assertEquals(1, rows().size)
    }

    @Test
    fun aChargingStationWithoutCapacityCountsAllItsPoints() {
        fun point(id: String, status: Place.ChargingStation.Evse.Status) = Place.ChargingStation.Evse(id, emptyList(), status, emptyList())
        val station = Place.ChargingStation(
            id = "CH1", gisTypeId = null, latLng = LatLng(45.76, 4.84), distance = 100, name = "Borne Gare", operatorId = null,
            evses = listOf(point("1", Place.ChargingStation.Evse.Status.AVAILABLE), point("2", Place.ChargingStation.Evse.Status.CHARGING),
                point("3", Place.ChargingStation.Evse.Status.OUTOFORDER)),
            actions = emptyList(), description = null, isOnline = true, capacity = null, availableEvses = 1,
        ).toChargingStation(100, null, Triple(null, emptyList(), null), emptyList(), false)
        assertEquals(3, station.capacity)
        assertEquals(1, station.availability)
    }

    @Test
    fun aRoadworksPlaceWithANewTitleIsTheSameRowWithNewContent() {
        val place = DisruptionPlace(
            id = "RW1", title = "Quai Vert roadworks", description = null, duration = null, shapes = emptyList(),
            fillColor = 0, strokeColor = 0, distance = 120, fetchedMoreInfo = false, latLng = LatLng(45.76, 4.84),
            infoAction = null, primaryAction = null, secondaryActions = emptyList(), categories = emptyList(), brand = null,
        )
        val renamed = place.copy(title = "Quai Vert roadworks, lane closed")
        assertTrue(AroundMeDiffCallback.areItemsTheSame(place, renamed))
        assertFalse(AroundMeDiffCallback.areContentsTheSame(place, renamed))
    }

    private fun chip(list: RecyclerView, name: String): View {
        val strip = (list.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as RecyclerView
        return (0 until strip.childCount).map { strip.getChildAt(it) }.first { MenuTestApp.texts(it).contains(name) }
    }
}
