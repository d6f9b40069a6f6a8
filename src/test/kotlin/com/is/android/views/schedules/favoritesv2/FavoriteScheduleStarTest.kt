package com.`is`.android.views.schedules.favoritesv2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteSchedulesWidget
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISStopPoint
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.ModePagerAdapter
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.stops.LineStopPointsDirectionFragment
import com.ncapdevi.fragnav.ComposeTaps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The favourite button of a next departures screen: a stop's departures, searched and opened
 * from the stops tab, offer to be added to the favourites; starred, the stop is listed in the
 * favourites tab (the app opened again). Opened again, the starred stop's button offers to remove
 * them instead, and a tap leaves the favourites tab empty. A stop point's departures (bus 12's
 * stop opened from the line's stops) starred are listed under the stop point's name, and the home's
 * favourite schedules card shows them under that name, with each departure's wait (11:47 by the
 * stub's clock: 11:53, 12:08, 12:23, 12:38).
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteScheduleStarTest {

    private val server = StubServer(mapOf("STUB_CLOCK" to "11:47"))

    @After
    fun tearDown() = server.close()

    /**
     * A line's departures at a stop point, which name no stop area, offered to the star: the stored
     * favourite of the same line at the same stop point is recognised, one at another stop point is
     * not.
     */
    @Test
    fun aStopPointFavouriteIsRecognisedAmongTheDeparturesOffered() {
        fun atStopPoint(id: String) = FavoriteSchedule().apply {
            favoriteType = FavoriteType.LINE_STOPPOINT_DIRECTION
            data.line = ISLine().apply { this.id = "12" }
            data.stopPoint = ISStopPoint().apply { this.id = id }
        }
        assertTrue(atStopPoint("SP1").areContentsTheSame(atStopPoint("SP1")))
        assertFalse(atStopPoint("SP1").areContentsTheSame(atStopPoint("SP2")))
    }

    @Test
    fun theStarAddsAStopsDeparturesToTheFavouritesAndTakesThemOut() {
        val context = startOnStub()
        val add = context.getString(com.calberio.core.R.string.schedule_to_favorite)
        val remove = context.getString(com.calberio.core.R.string.remove_schedule_to_favorite)
        var star = departuresStar("Gare Centrale")
        assertEquals(add, star.contentDescription)
        star.performClick()
        MenuTestApp.until { star.contentDescription == remove }
        assertEquals(remove, star.contentDescription)
        assertEquals(listOf("Gare Centrale"), favourites(listOf("Gare Centrale")))

        // Opened again, Gare Centrale is known as a favourite: its button now takes it out.
        star = departuresStar("Gare Centrale")
        MenuTestApp.until { star.contentDescription == remove }
        assertEquals(remove, star.contentDescription)
        star.performClick()
        MenuTestApp.until { star.contentDescription == add }
        assertEquals(add, star.contentDescription)
        assertEquals(emptyList<String>(), favourites(emptyList()))

        val app = lineStopDepartures()
        star = MenuTestApp.screen(app).findViewById(R.id.next_departures_favorite)
        MenuTestApp.until { star.contentDescription == add }
        star.performClick()
        MenuTestApp.until { star.contentDescription == remove }
        assertEquals(listOf("Gare Centrale"), favourites(listOf("Gare Centrale")))

        // The home's favourite schedules card of the starred stop point, titled with its name
        val sections = CopyOnWriteArrayList<Section?>()
        val card = GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == HomePanelsV2.FAVOURITE_SCHEDULES }
        val job = CoroutineScope(Dispatchers.IO).launch { card().collect { sections += it } }
        fun widgets() = (sections.lastOrNull() as? DataSection)?.data.orEmpty().map { it as FavoriteSchedulesWidget }
        MenuTestApp.until { widgets().isNotEmpty() }
        job.cancel()
        assertEquals(listOf("Gare Centrale" to "12"), widgets().map { it.title to it.lineNumber })
        val rows = runBlocking { widgets().single().nextDeparture.first() as FavoriteSchedulesWidget.NextDeparture.Data }.items
        assertEquals(listOf("6 min", "21 min", "36 min", "51 min"), rows.map { it.duration })
    }

    @Test
    fun theStarAfterTheDirectionSwitchSavesTheDirectionShown() {
        val context = startOnStub()
        val app = lineStopDepartures()
        val departures = MenuTestApp.screen(app)
        val header = departures.findViewById<View>(R.id.header_direction_stop_container)
        MenuTestApp.until { MenuTestApp.texts(header).firstOrNull() == "Zone des Vignes" }
        // The arrow moves to Gare Centrale towards Hôpital Sud: the star now offers that direction.
        header.performClick()
        MenuTestApp.until { MenuTestApp.texts(header).firstOrNull() == "Hôpital Sud" }
        val star = departures.findViewById<View>(R.id.next_departures_favorite)
        star.performClick()
        MenuTestApp.until { star.contentDescription == context.getString(com.calberio.core.R.string.remove_schedule_to_favorite) }
        val saved = runBlocking { GlobalContext.get().get<FavoriteRepository>().getFavoriteSchedulesAsync() }
        assertEquals(listOf("Hôpital Sud"), saved.map { it.destinationName })
    }

    /** The app started again on the stub server (its start already made the web services). */
    private fun startOnStub(): Context {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        return context
    }

    /** Bus 12's departures at its Gare Centrale stop point, opened from the line's stops. */
    private fun lineStopDepartures(): MainCalbeRio {
        val (app, tp) = tabs()
        val lines = tp.second.fragments.getValue(0).requireView()
        MenuTestApp.until { "Bus 12 Hôpital Sud - Zone des Vignes" in MenuTestApp.texts(lines) }
        MenuTestApp.tapRow(lines, "Bus 12 Hôpital Sud - Zone des Vignes")
        val stops = { (app.navController.getCurrentFragment() as? LineDetailTabFragment)?.childFragmentManager?.fragments?.filterIsInstance<LineStopPointsDirectionFragment>()?.firstOrNull()?.view }
        MenuTestApp.until { stops()?.let { "Gare Centrale" in ComposeTaps.texts(it) } == true }
        ComposeTaps.tap(stops()!!, "Gare Centrale")
        MenuTestApp.until { app.navController.getCurrentFragment() is NextDeparturesFragment }
        return app
    }

    /** The app opened (again) on its schedules tabs. */
    private fun tabs(): Pair<MainCalbeRio, Pair<SchedulesTabFragment, ModePagerAdapter>> {
        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        return app to (tabs to tabs.pager.adapter as ModePagerAdapter)
    }

    /** Searches [stop] in the stops tab, opens its next departures and gives their favourite button. */
    private fun departuresStar(stop: String): View {
        val (app, tp) = tabs()
        val (tabs, pages) = tp
        tabs.pager.currentItem = 1
        app.navController.setInteractions(tabs.navigationInteractions())
        MenuTestApp.settle()
        val stops = pages.fragments.getValue(1).requireView()
        searchViews(app.window.decorView).single().setQuery("gare", false)
        MenuTestApp.until { stop in MenuTestApp.texts(stops) }
        MenuTestApp.tapRow(stops, stop)
        MenuTestApp.until { app.navController.getCurrentFragment() is NextDeparturesFragment }
        val departures = MenuTestApp.screen(app)
        assertEquals(stop, departures.findViewById<TextView>(R.id.next_departures_title).text.toString())
        return departures.findViewById(R.id.next_departures_favorite)
    }

    /** The favourites tab's stops, once they are [expected] (or after the wait). */
    private fun favourites(expected: List<String>): List<String> {
        val (tabs, pages) = tabs().second
        tabs.pager.currentItem = 2
        MenuTestApp.until {
            pages.fragments[2]?.view?.let {
                stopNames(it) == expected && (expected.isNotEmpty() || it.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE)
            } == true
        }
        return stopNames(pages.fragments.getValue(2).requireView())
    }

    private fun stopNames(list: View): List<String> {
        val recycler = recycler(list) ?: return emptyList()
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.favorite_next_departure_stop_area).text.toString() }
    }

    private fun recycler(view: View): androidx.recyclerview.widget.RecyclerView? = when (view) {
        is androidx.recyclerview.widget.RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recycler(view.getChildAt(it)) }
        else -> null
    }

    /** The toolbar's search fields (not the lines page's own in-list field). */
    private fun searchViews(view: View): List<SearchView> = when (view) {
        is SearchView -> listOf(view).filter { it.id != R.id.searchView2 }
        is ViewGroup -> (0 until view.childCount).flatMap { searchViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
