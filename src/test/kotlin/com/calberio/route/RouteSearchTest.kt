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
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.calberio.route.ui.RouteFragment
import com.calberio.search.ui.SearchActivity
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.robolectric.Shadows.shadowOf

/**
 * The itinerary search from one place to another, opened as the app opens it (Route.startRoute), against a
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

    /**
     * The itinerary search from the bottom bar: the Itinerary tab opens the route screen, whose From and To are picked in the place
     * search; the two chosen, the journeys between them are listed, the place at one end is refused at the other, and
     * the journeys are still there once the tab is left and chosen again.
     */
    @Test
    fun theItineraryTabSearchesBetweenThePlacesPickedOnIt() {
        val app = RouteTestApp.launch()
        fun tab(title: String) { app.bottomView.selectedItemId = app.bottomView.menu.children.first { it.title == title }.itemId }
        tab("Itinerary")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? RouteFragment)?.view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter != null }
        val route = app.navController.getCurrentFragment() as RouteFragment

        pick(app, "From", "soies", "Les Soies")
        pick(app, "To", "vignes", "Zone des Vignes")
        val header = ComposeTaps.texts(app.window.decorView)
        assertTrue(header.toString(), header.any { it.startsWith("Les Soies") } && header.any { it.startsWith("Zone des Vignes") })
        val transport = RouteTestApp.page(route, 0) { texts -> texts.any { it.endsWith(" €") } }
        assertTrue(transport.toString(), transport.contains("1.70 €") && "No journey found" !in transport)

        // the place at the other end picked again: the search refuses it with its message and stays open
        for ((field, typed, name) in listOf(Triple("From", "vignes", "Zone des Vignes"), Triple("To", "soies", "Les Soies"))) {
            val same = pick(app, field, typed, name, taken = false)
            val error = same.findViewById<View>(com.calberio.search.R.id.errorLayout)
            MenuTestApp.until { error.isShown }
            assertTrue(MenuTestApp.texts(error).toString(), "The departure and the arrival must be different" in MenuTestApp.texts(error))
            assertTrue(!same.isFinishing)
        }

        tab("Schedules")
        tab("Itinerary")
        MenuTestApp.until { app.navController.getCurrentFragment() is RouteFragment }
        assertTrue(ComposeTaps.texts(app.window.decorView).any { it.startsWith("Les Soies") })
        MenuTestApp.settle()
    }

    /**
     * Taps [field] of the route screen's header and picks the place [name] that typing [typed] lists in the place search
     * (when [taken], waits until the header shows it); the place search.
     */
    private fun pick(app: MainCalbeRio, field: String, typed: String, name: String, taken: Boolean = true): SearchActivity {
        ComposeTaps.tap(app.window.decorView, field)
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivityForResult.intent).setup().get()
        search.findViewById<EditText>(com.calberio.search.R.id.searchEditText).setText(typed)
        val list = search.findViewById<RecyclerView>(com.calberio.search.R.id.searchRecyclerView)
        MenuTestApp.until { name in MenuTestApp.texts(list) }
        list.children.first { name in MenuTestApp.texts(it) }.performClick()
        if (taken) MenuTestApp.until { ComposeTaps.texts(app.window.decorView).any { it.startsWith(name) } }
        return search
    }

    /** A stop avoided through the app's service shows on the route screen; tapping it stops avoiding it. */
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
