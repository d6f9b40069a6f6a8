package com.`is`.android.views.serveractionviews

import android.view.View
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.action.Action
import com.calberio.navigation.bottomsheet.BottomSheetFlowFragment
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.serveractionviews.bikestationdetail.BikeStationDetailFragment
import com.`is`.android.views.serveractionviews.carvehicledetail.list.CarVehicleListFragment
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment
import com.`is`.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailFragment
import com.`is`.android.views.serveractionviews.ridesharingaddetail.RidesharingAdDetailFragment
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * J47, J48, J49 through the program: a station's server action (as its button runs it) opens the
 * bike-sharing station's bikes (a booked one does not open, an available one opens its card with
 * battery and dock), the kick-scooter station's scooters (a scooter's quote, a screen the app does
 * not have, opens no sheet), and the car-sharing station's cars (one opens its card; a station with
 * no free car says so); the ride-share ads list shows the ads
 * around the user with their count. The bike and kick-scooter stations are reached from the home's
 * around-me list: a tapped row's card shows the buttons of the station's actions (its detail, and
 * S2's dialog on the service).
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

    private val home = HomeTestScreen()

    @After
    fun stop() {
        home.close()
        server.close()
    }

    /**
     * The home's around-me view (a tap on the map), the card of [place] (the list's row that shows it, or
     * [onMap] the marker of the place with that id); then, once the card shows them, its buttons [buttons]
     * tapped in turn (each after the home's half second between two mode changes).
     */
    private fun fromAroundMe(place: String, vararg buttons: String, onMap: Boolean = false, each: (String) -> Unit = {}): MainCalbeRio {
        val app = home.launch()
        val binding = home.laidOutHome(app).binding!!
        val map = home.map(binding.homeMap)!!
        home.tap(map, map.width / 2f, map.height * 0.2f)
        repeat(3) { MenuTestApp.settle() }
        val list = binding.aroundMeList
        fun rowView() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { place in MenuTestApp.texts(it) }
        fun marker() = map.map.markers().firstOrNull { !it.isRemoved && (it.tag as? MapItem)?.id == place }
        if (onMap) {
            MenuTestApp.until { marker() != null }
            // zoomed in on it, as a finger would, so that the stop beside it stands apart
            runBlocking { home.home(app).mapViewModel.moveMapTo(marker()!!.position, 19f) }
            repeat(3) { MenuTestApp.settle() }
            MenuTestApp.until { marker() != null }
            val (x, y) = map.toScreen(marker()!!.position)
            home.tap(map, x, y)
        } else {
            MenuTestApp.until { list.isVisible && list.childCount > 2 }
            repeat(20) { if (rowView() == null) list.scrollBy(0, 200).also { MenuTestApp.settle() } }
            checkNotNull(rowView()) { (0 until list.childCount).map { MenuTestApp.texts(list.getChildAt(it)) }.toString() }
                .findViewById<View>(com.calberio.homearoundme.R.id.cardView).performClick()
        }
        val card = binding.aroundMeDetail
        MenuTestApp.until { card.isVisible && MenuTestApp.texts(card).containsAll(buttons.toList()) }
        assertTrue(MenuTestApp.texts(card).toString(), MenuTestApp.texts(card).containsAll(buttons.toList()))
        buttons.forEach { button ->
            repeat(3) { MenuTestApp.settle() }
            ArrayList<View>().also { card.findViewsWithText(it, button, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
            MenuTestApp.settle()
            each(button)
        }
        return app
    }

    private fun current(app: MainCalbeRio) = app.navController.getCurrentFragment()

    private fun run(app: MainCalbeRio, action: Action) {
        action.onClickEventFromType(current(app) as NavigationFragment, MixPanelViewContext.AROUND)
        MenuTestApp.settle()
    }

    private fun shown(app: MainCalbeRio): List<String> = current(app)?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    private fun rowOf(app: MainCalbeRio, text: String): View = MenuTestApp.row(current(app)!!.requireView(), text)

    @Test
    fun aBikeStationShowsItsBikesAndOpensAnAvailableOne() {
        // the station's card: its information dialog on the service, closed, then its detail
        var dialog = emptyList<String>()
        val app = fromAroundMe("8 bikes", "More information", "See bike station detail") { button ->
            if (button == "More information") {
                MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
                dialog = MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
                ShadowDialog.getLatestDialog().dismiss()
            }
        }
        assertTrue(dialog.toString(), dialog.containsAll(listOf("Shared mobility",
            "This operator's vehicles can be booked and unlocked in the app once your account is linked to its service in Linked services.", "Close")))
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
        // the station's marker on the map, then its card's detail button
        val app = fromAroundMe("KS01", "See kickscooter station detail", onMap = true)
        MenuTestApp.until { current(app) is KickScooterStationDetailFragment && "Kick scooter 205" in shown(app) }
        assertTrue(MenuTestApp.texts(app.window.decorView).toString(), MenuTestApp.texts(app.window.decorView).contains("TrottiVal"))
        val rows = shown(app)
        assertEquals((201..205).map { "Kick scooter $it" }, rows.filter { it.startsWith("Kick scooter ") })
        assertEquals(1, rows.count { it == "Booked" })

        // a scooter's quote is a screen the app does not have: no sheet opens
        rowOf(app, "Kick scooter 201").performClick()
        MenuTestApp.settle()
        assertEquals(null, app.supportFragmentManager.findFragmentByTag(BottomSheetFlowFragment.TAG))
        assertTrue(current(app) is KickScooterStationDetailFragment)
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
