package com.`is`.android.views.schedules.lines.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.plain.PlainMapView
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.ModePagerAdapter
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.`is`.android.domain.network.location.line.recent.RecentLinesManager
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.toddetail.TodDetailFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The schedules' lines tab lists the network's lines, the toolbar search narrows them (a text
 * that no line holds shows the empty-search row) and a tapped bus line opens its detail and is
 * kept in the recent bus lines. The on-demand line opens its zone: the detail card (name, booking message and
 * delay) and the zone drawn on the map; opened again without the server, the zone says it could not be loaded.
 */
@RunWith(RobolectricTestRunner::class)
class LinesBrowseTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    private fun start(): Pair<MainCalbeRio, View> {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        // The app bar takes the screen's toolbar once attached to the window (as at its next resume).
        app.navController.setInteractions(tabs.navigationInteractions())
        app.invalidateOptionsMenu()
        MenuTestApp.settle()
        val lines = (tabs.pager.adapter as ModePagerAdapter).fragments.getValue(0).requireView()
        MenuTestApp.until { MenuTestApp.texts(lines).size == ALL_LINES.size }
        return app to lines
    }

    @Test
    fun browseSearchAndOpenALine() {
        val (app, lines) = start()
        assertEquals(ALL_LINES, MenuTestApp.texts(lines))

        // The toolbar's search icon opens its field.
        MenuTestApp.until { app.window.decorView.findViewById<View>(R.id.action_search) != null }
        app.window.decorView.findViewById<View>(R.id.action_search).performClick()
        MenuTestApp.settle()
        val search = searchViews(app.window.decorView).single()
        search.setQuery("bus", false)
        MenuTestApp.until { MenuTestApp.texts(lines).size == 2 }
        assertEquals(listOf("Bus 12 Hôpital Sud - Zone des Vignes", "Bus 34 Les Soies - Zone des Vignes"), MenuTestApp.texts(lines))

        search.setQuery("funiculaire", false)
        MenuTestApp.until { MenuTestApp.texts(lines).size == 1 }
        assertEquals(listOf(lines.context.getString(com.calberio.core.R.string.schedules_line_empty_search_text)), MenuTestApp.texts(lines))

        search.setQuery("", false)
        MenuTestApp.until { MenuTestApp.texts(lines).size == ALL_LINES.size }
        MenuTestApp.tapRow(lines, "Bus 12 Hôpital Sud - Zone des Vignes")
        MenuTestApp.until { app.navController.getCurrentFragment() is LineDetailTabFragment }
        assertTrue(app.navController.getCurrentFragment() is LineDetailTabFragment)
        assertEquals(listOf("12"), RecentLinesManager(app).recentLines.map { it.id })
    }

    @Test
    fun openTheOnDemandZone() {
        val (app, lines) = start()
        MenuTestApp.tapRow(lines, "Transport à la demande Nord")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? TodDetailFragment)?.view?.let { "Transport à la demande Nord" in MenuTestApp.texts(it) } == true }
        val zone = MenuTestApp.screen(app)
        val texts = MenuTestApp.texts(zone)
        assertTrue(texts.toString(), "Réservez au moins 60 minutes avant le départ." in texts)
        assertTrue(texts.toString(), texts.any { it.contains("1") && it.contains("h") })
        MenuTestApp.until { map(zone)?.map?.polygons()?.isNotEmpty() == true }
        assertEquals(5, map(zone)!!.map.polygons().single().points.size)

        // Back on the lines, the server gone: the zone asked again says it could not be loaded.
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is SchedulesTabFragment }
        fun linesNow() = ((app.navController.getCurrentFragment() as SchedulesTabFragment).pager.adapter as ModePagerAdapter).fragments[0]?.view
        MenuTestApp.until { linesNow()?.let { MenuTestApp.texts(it) } == ALL_LINES }
        val again = linesNow()!!
        server.close()
        MenuTestApp.tapRow(again, "Transport à la demande Nord")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? TodDetailFragment)?.view?.findViewById<View>(R.id.offlineContainer)?.isShown == true }
        val offline = MenuTestApp.screen(app).findViewById<View>(R.id.offlineContainer)
        assertEquals(listOf(app.getString(R.string.schedules_tod_zone_error), app.getString(com.calberio.core.R.string.retry)), MenuTestApp.texts(offline))
    }

    private fun map(view: View): PlainMapView? = when (view) {
        is PlainMapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { map(view.getChildAt(it)) }
        else -> null
    }

    /** The toolbar's search fields (not the lines page's own in-list field, hidden unless used). */
    private fun searchViews(view: View): List<SearchView> = when (view) {
        is SearchView -> listOf(view).filter { it.id != R.id.searchView2 }
        is ViewGroup -> (0 until view.childCount).flatMap { searchViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        val ALL_LINES = listOf(
            "Métro A Croix-Haute - Parc des Berges", "Tram T1 Les Soies - Stade Municipal",
            "Bus 12 Hôpital Sud - Zone des Vignes", "Bus 34 Les Soies - Zone des Vignes", "Transport à la demande Nord"
        )
    }
}
