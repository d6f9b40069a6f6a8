package com.calberio.route

import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.domain.AddAvoidStopService
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

/**
 * J16: the itinerary search from one place to another, opened as the app opens it (Route.startRoute), against a
 * stub backend of its own: the network's tabs (public transport, walk, bike) show, the public transport page lists
 * route cards with their times and price, the bike page its ride; a place the backend does not know ends on the
 * tab's "no journey" message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RouteSearchTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aSearchListsRoutesPerTabAndAnUnknownPlaceSaysNoJourney() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)

        val tabs = RouteTestApp.tabs(route)
        assertEquals(3, tabs.tabCount)

        // the tram's next departures, each with its times and price
        val transport = RouteTestApp.page(route, 0) { texts -> texts.count { it.endsWith(" €") } >= 2 }
        assertTrue(transport.toString(), transport.count { it == "1.70 €" } >= 2)
        assertTrue(transport.toString(), transport.contains("min"))

        tabs.getTabAt(2)!!.select()
        val bike = RouteTestApp.page(route, 2) { texts -> "Free" in texts }
        assertEquals(bike.toString(), 1, bike.count { it == "Free" })

        // a stop the network does not have: the backend refuses the search, the tab says there is no journey
        val nowhere = RouteTestApp.stop("SA99", "Nulle Part", 45.76, 4.84)
        val again = RouteTestApp.search(app, gare, nowhere)
        val empty = RouteTestApp.page(again, 0) { texts -> "No journey found" in texts }
        assertTrue(empty.toString(), "No journey found" in empty)
        MenuTestApp.settle()
    }

    /** J17: a stop avoided through the app's service shows on the route screen; tapping it stops avoiding it. */
    @Test
    fun anAvoidedStopShowsOnTheRouteScreenUntilTapped() {
        val app = RouteTestApp.launch()
        Robolectric.buildService(AddAvoidStopService::class.java,
            Intent().putExtra("AVOID_STOP", AvoidStop("SA08", "Marché Neuf"))).create().startCommand(0, 1)
        val repository = GlobalContext.get().get<JourneyRepository>()
        MenuTestApp.until { runBlocking { repository.getAvoidedStops() }.isNotEmpty() }

        val route = RouteTestApp.search(app, gare, stade)
        MenuTestApp.until { "Marché Neuf" in MenuTestApp.texts(route.requireView()) }
        val chip = route.requireView().findViewById<RecyclerView>(R.id.avoidRecycler).getChildAt(0)
        assertEquals(listOf("Marché Neuf"), MenuTestApp.texts(chip))

        chip.performClick()
        MenuTestApp.until { runBlocking { repository.getAvoidedStops() }.isEmpty() && "Marché Neuf" !in MenuTestApp.texts(route.requireView()) }
        assertTrue(runBlocking { repository.getAvoidedStops() }.isEmpty())
        assertTrue("Marché Neuf" !in MenuTestApp.texts(route.requireView()))
    }
}
