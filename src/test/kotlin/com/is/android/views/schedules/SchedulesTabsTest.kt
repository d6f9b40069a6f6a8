package com.`is`.android.views.schedules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * J28/J29/J31: the schedules entry opens the tabs of the network's layout (its own stub server); the
 * stops tab searches the stop areas by name on the server and a tapped stop opens its next
 * departures; without the server the stops tab shows the network error with a retry.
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
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }

        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        val pages = tabs.pager.adapter as ModePagerAdapter
        assertEquals(listOf("Lines", "Stops", "Favourites"), (0 until pages.count).map { pages.getPageTitle(it).toString() })

        tabs.pager.currentItem = 1
        // The app bar takes the screen's toolbar once attached to the window (as at its next
        // resume); the stops tab's search field then opens in it.
        app.navController.setInteractions(tabs.navigationInteractions())
        MenuTestApp.settle()
        val stops = pages.fragments.getValue(1).requireView()
        searchViews(app.window.decorView).single().setQuery("gare", false)
        MenuTestApp.until { MenuTestApp.texts(stops) == listOf("Gare Centrale", "Valmont") }
        assertEquals(listOf("Gare Centrale", "Valmont"), MenuTestApp.texts(stops))

        MenuTestApp.tapRow(stops, "Gare Centrale")
        MenuTestApp.until { app.navController.getCurrentFragment() is NextDeparturesFragment }
        val departures = app.navController.getCurrentFragment()!!.requireView()
        assertEquals("Gare Centrale", departures.findViewById<TextView>(R.id.next_departures_title).text.toString())
        val rows = departures.findViewById<LinearLayout>(R.id.next_departures_list).let { list ->
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        }
        assertTrue(rows.toString(), rows.size >= 4 && rows.any { it.startsWith("Croix-Haute") })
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
