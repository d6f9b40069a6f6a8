package com.`is`.android.views.serveractionviews

import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.action.Action
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.serveractionviews.bikestationdetail.BikeStationDetailFragment
import com.`is`.android.views.serveractionviews.carvehicledetail.list.CarVehicleListFragment
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment
import com.`is`.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailFragment
import com.`is`.android.views.serveractionviews.ridesharingaddetail.RidesharingAdDetailFragment
import com.ncapdevi.fragnav.NavigationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J47, J48, J49 through the program: a station's server action (as its button runs it) opens the
 * bike-sharing station's bikes (a booked one does not open, an available one opens its card with
 * battery and dock), the kick-scooter station's scooters, and the car-sharing station's cars (one
 * opens its card; a station with no free car says so); the ride-share ads list shows the ads
 * around the user with their count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StationDetailsTest {

    // in the evening, when the car-sharing stations have cars free
    private val server = StubServer(mapOf("STUB_CLOCK" to "21:00"))

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun current(app: MainCalbeRio) = app.navController.getCurrentFragment()

    private fun run(app: MainCalbeRio, action: Action) {
        action.onClickEventFromType(current(app) as NavigationFragment, MixPanelViewContext.AROUND)
        MenuTestApp.settle()
    }

    private fun shown(app: MainCalbeRio): List<String> = current(app)?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    private fun rowOf(app: MainCalbeRio, text: String): View = MenuTestApp.row(current(app)!!.requireView(), text)

    @Test
    fun aBikeStationShowsItsBikesAndOpensAnAvailableOne() {
        val app = MenuTestApp.launch("SCHEDULES")
        run(app, Action.Core.BikeStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_BIKES"), "BS01", "VELOVAL", null, null))
        MenuTestApp.until { current(app) is BikeStationDetailFragment && "Bike 108" in shown(app) }
        val rows = shown(app)
        // eight bikes docked, every fourth one booked
        assertEquals((101..108).map { "Bike $it" }, rows.filter { it.startsWith("Bike ") })
        assertEquals(2, rows.count { it == "Booked" })
        assertTrue(MenuTestApp.texts(app.window.decorView).contains("VéloVal"))

        // a booked bike does not open
        rowOf(app, "Bike 104").performClick()
        MenuTestApp.settle()
        assertTrue(current(app) is BikeStationDetailFragment)

        // an available one opens its card: its battery as the list showed it, its dock and station
        val battery = MenuTestApp.texts(rowOf(app, "Bike 101")).first { it.endsWith("%") }
        rowOf(app, "Bike 101").performClick()
        MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "Dock 1" in shown(app) }
        val card = shown(app)
        assertTrue(card.toString(), card.containsAll(listOf("Bike 101", "Battery $battery", "Dock 1", "Gare Centrale")))
    }

    @Test
    fun aKickScooterStationShowsItsScooters() {
        val app = MenuTestApp.launch("SCHEDULES")
        run(app, Action.Core.KickScooterStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_SCOOTERS"), "KS01", "TROTTVAL", null, null))
        MenuTestApp.until { current(app) is KickScooterStationDetailFragment && "Kick scooter 205" in shown(app) }
        val rows = shown(app)
        assertEquals((201..205).map { "Kick scooter $it" }, rows.filter { it.startsWith("Kick scooter ") })
        assertEquals(1, rows.count { it == "Booked" })
    }

    @Test
    fun aCarSharingStationShowsItsFreeCarsAndOpensOne() {
        val app = MenuTestApp.launch("SCHEDULES")
        // a station with no car free now says so
        run(app, Action.Core.CarStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_CARS"), "CS2", "VALMONT", null, null, null))
        MenuTestApp.until { current(app) is CarVehicleListFragment && "No vehicle here at the moment" in shown(app) }

        app.navController.popBack()
        MenuTestApp.settle()
        run(app, Action.Core.CarStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_CARS"), "CS1", "VALMONT", null, null, null))
        MenuTestApp.until { current(app) is CarVehicleListFragment && "Renault Zoé" in shown(app) }
        assertTrue(shown(app).none { it == "No vehicle here at the moment" })
        // the station's name above the list
        assertTrue(MenuTestApp.texts(app.window.decorView).contains("Autopartage Gare Centrale"))

        rowOf(app, "Renault Zoé").performClick()
        MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "VL-101-1" in shown(app) }
        assertTrue(shown(app).containsAll(listOf("Renault Zoé", "Seats", "5", "Plate", "ELECTRIC")))
    }

    @Test
    fun theRideShareAdsAroundTheUserAreListed() {
        val app = MenuTestApp.launch("SCHEDULES")
        // nothing in the app opens the ads list yet but a MaaS search form: opened as a screen
        app.navController.navigate(RidesharingAdDetailFragment())
        MenuTestApp.until { current(app) is RidesharingAdDetailFragment && "3 rides offered" in MenuTestApp.texts(app.window.decorView) }
        val list = current(app)!!.requireView().findViewById<RecyclerView>(com.`is`.android.R.id.recyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(shown(app).containsAll(listOf("Gare Centrale", "Université", "Place des Tilleuls")))
    }
}
