package com.`is`.android.views.roadmapv2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.route.ui.RouteFragment
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Journeys through parks and vehicles: a route card opens its roadmap, whose rows show the car
 * park the car is left in, the kick scooter taken at a station, the free-floating scooter picked up
 * (with the change offered, another one standing near) and ridden; on a bike, the bike park or the
 * secure park the own bike is left at, and the parks near the arrival of a ride to the door.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RoadMapParksTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun roadMap(app: MainCalbeRio) = app.navController.getCurrentFragment() as? RoadMapFragment

    private fun timeline(app: MainCalbeRio): List<String> =
        roadMap(app)?.view?.findViewById<RecyclerView>(R.id.roadmap_timeline)?.let { MenuTestApp.texts(it) }.orEmpty()

    /** Opens the roadmap of the [nth] result card of page [page] that shows [price], once it shows [shown]. */
    private fun open(app: MainCalbeRio, route: RouteFragment, page: Int, price: String, nth: Int = 0, shown: String): List<String> {
        val pager = route.requireView().findViewById<ViewPager2>(R.id.viewPager)
        fun prices(): List<View> = route.childFragmentManager.fragments
            .firstOrNull { it.tag == "f${pager.adapter!!.getItemId(page)}" }?.view?.let { found(it, price) }.orEmpty()
        MenuTestApp.until { prices().size > nth }
        generateSequence(prices()[nth]) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        MenuTestApp.until { timeline(app).any { it.contains(shown) } }
        return timeline(app)
    }

    private fun found(view: View, text: String): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.takeIf { it.text.toString() == text })
        view is ViewGroup -> (0 until view.childCount).flatMap { found(view.getChildAt(it), text) }
        else -> emptyList()
    }

    private fun back(app: MainCalbeRio) {
        app.navController.popBack()
        MenuTestApp.until { roadMap(app) == null }
    }

    private fun row(app: MainCalbeRio, text: String) = MenuTestApp.texts(MenuTestApp.row(roadMap(app)!!.requireView(), text))

    @Test
    fun carParkAndScooterJourneysShowTheirParkAndVehicles() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.page(route, 0) { texts -> "1.50 €" in texts && texts.count { it == "2 €" } == 2 }

        // by car: left in the car park, its places, prices and description
        open(app, route, 0, "1.50 €", shown = "Ouvert 24 h/24")
        val park = row(app, "Ouvert 24 h/24")
        assertTrue(park.toString(), park.any { it.endsWith("Parking Gare Centrale") } && park.containsAll(listOf("Car park", "Capacity", "420 spaces",
            "Spaces for disabled people", "8 spaces", "Prices", "1,50 € / h", "Description", "Free stands")))
        back(app)

        // a kick scooter taken at the station by the departure, left at the one with free docks
        open(app, route, 0, "2 €", 0, shown = "Available kick scooters")
        val taken = row(app, "Available kick scooters")
        assertTrue(taken.toString(), taken.any { it.endsWith("Place des Tilleuls") } &&
            taken.containsAll(listOf("5 kick scooters", "Free docks", "3 stands", "Price", "2 €")))
        val left = row(app, "6 stands")
        assertTrue(left.toString(), left.any { it.endsWith("Campus Université") } && "0 kick scooters" in left && "Price" !in left)
        back(app)

        // a free-floating kick scooter: picked up by the station (another one stands near: change offered), then ridden
        open(app, route, 0, "2 €", 1, shown = "Number plate")
        val picked = row(app, "Change vehicle")
        assertTrue(picked.toString(), picked.containsAll(listOf("TrottiVal", "4821")))
        val ride = row(app, "Number plate")
        assertTrue(ride.toString(), ride.containsAll(listOf("Kick scooter", "4821", "Range", "7 km", "Price", "2 €")))
    }

    @Test
    fun anOwnBikeIsLeftAtABikePark() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.tabs(route).getTabAt(2)!!.select()
        RouteTestApp.page(route, 2) { texts -> texts.count { it == "0.50 €" } == 2 && "1 €" in texts }

        open(app, route, 2, "0.50 €", 0, shown = "Arceaux Stade Municipal")
        val park = row(app, "12 spaces")
        assertTrue(park.toString(), park.any { it.endsWith("Arceaux Stade Municipal") } && "Capacity" in park)
        back(app)

        open(app, route, 2, "1 €", shown = "secure stands")
        val secure = row(app, "20 secure stands")
        assertTrue(secure.toString(), secure.containsAll(listOf("Valmont Mobilités", "Capacity", "Free stands", "10 covered stands")))
        back(app)

        // to the door: the parks near the arrival, the chosen one and two others
        open(app, route, 2, "0.50 €", 1, shown = "bike parks near your arrival")
        val arrival = row(app, "3 bike parks near your arrival")
        assertTrue(arrival.toString(), arrival.any { it.endsWith("Stade Municipal") })
        assertFalse(timeline(app).toString(), timeline(app).any { it.startsWith("Arceaux") })
    }
}
