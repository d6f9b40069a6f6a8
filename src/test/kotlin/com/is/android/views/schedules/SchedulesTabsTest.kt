package com.`is`.android.views.schedules

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The schedules entry opens the tabs of the network's layout (its own stub server); the
 * stops tab searches the stop areas by name on the server (under three letters it searches nothing)
 * and a tapped stop opens its next departures, by line and direction; a scanned QR code the network
 * does not know is refused, a stop point's code opens its departures, and a stop's code scanned
 * next opens the stop's own, titled with its name; that stop starred, a stop point's code scanned
 * next offers no star, and the favourites tab opens the stop; a stop's code starred at once
 * is listed there by its name; without the server the stops tab shows the network error with a retry.
 */
@RunWith(RobolectricTestRunner::class)
class SchedulesTabsTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun searchAStopAndOpenItsDepartures() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }

        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        val pages = tabs.pager.adapter as ModePagerAdapter
        // The app bar takes the screen's toolbar once attached to the window (as at its next
        // resume); the stops tab's search field then opens in it.
        app.navController.setInteractions(tabs.navigationInteractions())
        MenuTestApp.settle()
        // The tab strip under the toolbar shows the pages' titles; a tap on "Stops" turns to its page.
        val strip = toolbars(app.window.decorView.rootView).first().let { (it.parent as ViewGroup).children.filterIsInstance<TabLayout>().single() }
        assertTrue(strip.isShown)
        assertEquals(listOf("Lines", "Stops", "Favourites"), (0 until strip.tabCount).map { strip.getTabAt(it)!!.text.toString() })
        strip.getTabAt(1)!!.view.performClick()
        MenuTestApp.settle()
        assertEquals(1, tabs.pager.currentItem)
        val stops = pages.fragments.getValue(1).requireView()
        val search = searchViews(app.window.decorView).single()
        search.setQuery("gare", false)
        MenuTestApp.until { MenuTestApp.texts(stops) == listOf("Gare Centrale", "Valmont") }
        // A mistake: fewer than three letters search nothing, the prompt comes back.
        search.setQuery("ga", false)
        MenuTestApp.until { MenuTestApp.texts(stops) == listOf(app.getString(com.calberio.core.R.string.schedules_stops_search_text)) }
        assertEquals(listOf(app.getString(com.calberio.core.R.string.schedules_stops_search_text)), MenuTestApp.texts(stops))
        search.setQuery("gare", false)
        MenuTestApp.until { MenuTestApp.texts(stops) == listOf("Gare Centrale", "Valmont") }
        assertEquals(listOf("Gare Centrale", "Valmont"), MenuTestApp.texts(stops))

        MenuTestApp.tapRow(stops, "Gare Centrale")
        MenuTestApp.until { app.navController.getCurrentFragment() is NextDeparturesFragment }
        val departures = app.navController.getCurrentFragment()!!.requireView()
        assertEquals("Gare Centrale", departures.findViewById<TextView>(R.id.next_departures_title).text.toString())
        MenuTestApp.until { rows(departures).isNotEmpty() }
        val rows = rows(departures)
        assertTrue(rows.toString(), "Line A · Croix-Haute" in rows && rows.any { it.startsWith("Croix-Haute · ") })

        // Back on the stops, the search closed: the QR code button opens the scanner. A code the
        // network does not know is refused; a stop's code opens its departures.
        fun backToStops() {
            app.onBackPressedDispatcher.onBackPressed()
            MenuTestApp.until { app.navController.getCurrentFragment() is SchedulesTabFragment }
            app.navController.setInteractions(tabs.navigationInteractions())
            app.invalidateOptionsMenu()
            MenuTestApp.settle()
        }
        backToStops()
        scan(app, "XYZ-404")
        MenuTestApp.until { ShadowToast.getTextOfLatestToast() == app.getString(com.calberio.core.R.string.qr_code_error) }
        assertEquals(app.getString(com.calberio.core.R.string.qr_code_error), ShadowToast.getTextOfLatestToast())
        assertTrue(app.navController.getCurrentFragment() is SchedulesTabFragment)
        scan(app, "SP:SA01:T1:O")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view?.let { rows(it).isNotEmpty() } == true }
        assertEquals(listOf("Line T1 · Stade Municipal"), rows(MenuTestApp.screen(app)).filter { it.startsWith("Line ") })
        backToStops()
        // Marché Neuf's code: T1 and 34 each in both directions, both towards Les Soies one way.
        scan(app, "Marché Neuf")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view?.let { "Line 34 · Les Soies" in rows(it) } == true }
        val marche = MenuTestApp.screen(app)
        assertEquals(listOf("Line T1 · Stade Municipal", "Line T1 · Les Soies", "Line 34 · Zone des Vignes", "Line 34 · Les Soies"),
            rows(marche).filter { it.startsWith("Line ") })
        assertTrue(rows(marche).toString(), rows(marche).any { it.startsWith("Zone des Vignes · ") })
        assertEquals("Marché Neuf", marche.findViewById<TextView>(R.id.next_departures_title).text.toString())

        // Marché Neuf starred, a stop point's code (known by its id alone, no stop area) shows its
        // departures and offers no star; the favourites tab then opens Marché Neuf's departures.
        val star = marche.findViewById<View>(R.id.next_departures_favorite)
        star.performClick()
        MenuTestApp.until { star.contentDescription == app.getString(com.calberio.core.R.string.remove_schedule_to_favorite) }
        backToStops()
        scan(app, "SP:SA12:12:R")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view?.let { rows(it).isNotEmpty() } == true }
        assertEquals(listOf("Line 12 · Hôpital Sud"), rows(MenuTestApp.screen(app)).filter { it.startsWith("Line ") })
        assertEquals(View.GONE, MenuTestApp.screen(app).findViewById<View>(R.id.favorite_next_departure_button).visibility)
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is SchedulesTabFragment }
        tabs.pager.currentItem = 2
        MenuTestApp.until { pages.fragments[2]?.view?.let { "Marché Neuf" in MenuTestApp.texts(it) } == true }
        MenuTestApp.tapRow(pages.fragments.getValue(2).requireView(), "Marché Neuf")
        MenuTestApp.until { app.navController.getCurrentFragment() is NextDeparturesFragment }
        assertEquals("Marché Neuf", MenuTestApp.screen(app).findViewById<TextView>(R.id.next_departures_title).text.toString())

        // Quai Vert's code, its star tapped as soon as it is offered (step by step of the main
        // thread): the favourites tab lists it by its name.
        backToStops()
        tabs.pager.currentItem = 1
        MenuTestApp.settle()
        scan(app, "SA11")
        fun offered() = (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view
            ?.findViewById<View>(R.id.favorite_next_departure_button)?.visibility == View.VISIBLE
        val end = System.currentTimeMillis() + 30000
        while (!offered() && System.currentTimeMillis() < end) { Thread.sleep(1); shadowOf(Looper.getMainLooper()).runOneTask() }
        val quai = MenuTestApp.screen(app).findViewById<View>(R.id.next_departures_favorite)
        quai.performClick()
        MenuTestApp.until { quai.contentDescription == app.getString(com.calberio.core.R.string.remove_schedule_to_favorite) }
        backToStops()
        tabs.pager.currentItem = 2
        val favourites = { MenuTestApp.texts(pages.fragments.getValue(2).requireView()) }
        MenuTestApp.until { "Quai Vert" in favourites() }
        assertTrue(favourites().toString(), "Quai Vert" in favourites())
    }

    /** The next departures' rows: a direction's header as its line badge and direction, a time as its destination and hour. */
    private fun rows(departures: View): List<String> = departures.findViewById<RecyclerView>(R.id.next_departures_list).children.map { row ->
        (listOfNotNull(row.findViewById<View>(R.id.nextDepartureDirectionSectionLineIcon)?.contentDescription) + MenuTestApp.texts(row)).joinToString(" · ")
    }.toList()

    /** Closes the toolbar's search, taps its QR code button and answers the scanner with [code]. */
    private fun scan(app: MainCalbeRio, code: String) {
        toolbars(app.window.decorView).forEach { it.collapseActionView() }
        MenuTestApp.settle()
        // The button is in the toolbar's overflow menu (no room beside the search on this screen).
        toolbars(app.window.decorView).single { it.isShown }.menu.performIdentifierAction(R.id.action_qr_code, 0)
        val scanner = shadowOf(app).nextStartedActivityForResult
        assertEquals("com.calberio.feature.barcode.SCAN_QR_CODE", scanner.intent.action)
        shadowOf(app).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("BARCODE_OBJECT", code))
    }

    private fun toolbars(view: View): List<Toolbar> = when (view) {
        is Toolbar -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { toolbars(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun stopsWithoutServerShowTheNetworkError() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        // the network is kept; the server then goes away
        server.close()

        val app = MenuTestApp.launch("schedules")
        val pages = (app.navController.getCurrentFragment() as SchedulesTabFragment).pager.adapter as ModePagerAdapter
        val stops = pages.fragments.getValue(1).requireView()
        MenuTestApp.until { MenuTestApp.texts(stops).isNotEmpty() }
        assertEquals(listOf("No internet connection", "Retry"), MenuTestApp.texts(stops))
    }

    /** The toolbar's search fields (not the lines page's own in-list field, hidden unless used). */
    private fun searchViews(view: View): List<SearchView> = when (view) {
        is SearchView -> listOf(view).filter { it.id != R.id.searchView2 }
        is ViewGroup -> (0 until view.childCount).flatMap { searchViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
