package com.`is`.android.views.schedules.favoritesv2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.views.schedules.ModePagerAdapter
import com.`is`.android.views.schedules.SchedulesTabFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The schedules' favourites tab lists the favourite schedules (two added as a next departures
 * star adds them) with their next departures from the stub's timetable at noon; the first row's
 * menu offers no "move up" (nothing is above it), moving it down swaps the rows, and deleting one
 * leaves the other. The rows refresh again after a pause, and a failed departures call ends their
 * loading.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteNextDeparturesTest {

    private val server = StubServer(mapOf("STUB_CLOCK" to "12:00"))

    @After
    fun tearDown() = server.close()

    @Test
    fun listsReordersAndDeletesTheFavouriteSchedules() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("schedules")
        val favorites = GlobalContext.get().get<FavoritesManager>()
        favorite(favorites, line("A", "Métro A Croix-Haute - Parc des Berges", "METRO"), stop("SA01", "Gare Centrale"), context)
        favorite(favorites, line("T1", "Tram T1 Les Soies - Stade Municipal", "TRAMWAY"), stop("SA08", "Marché Neuf"), context)

        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        val pages = tabs.pager.adapter as ModePagerAdapter
        tabs.pager.currentItem = 2
        MenuTestApp.until { pages.fragments[2]?.view?.let { stopNames(it).size == 2 && departures(it) >= 2 } == true }
        val list = pages.fragments.getValue(2).requireView()
        assertEquals(listOf("Marché Neuf", "Gare Centrale"), stopNames(list))
        assertTrue(departures(list) >= 2)

        // Paused a moment and resumed, the rows refresh again.
        val page = pages.fragments.getValue(2)
        val items = (recycler(list)!!.adapter as FavoriteNextDeparturesV2Adapter).items!!
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        MenuTestApp.settle()
        val shown = items.map { it.nextDeparture }
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()
        MenuTestApp.until { items.indices.any { items[it].nextDeparture !== shown[it] } }
        assertTrue(items.indices.any { items[it].nextDeparture !== shown[it] })

        // The first row's menu: nothing is above it, so it can only go down (or be deleted).
        menuOf(list, 0).performClick()
        MenuTestApp.settle()
        var sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()
        assertTrue(find(sheet, "Move up") == null)
        MenuTestApp.row(sheet, "Move down").performClick()
        MenuTestApp.until { stopNames(list) == listOf("Gare Centrale", "Marché Neuf") }
        assertEquals(listOf("Gare Centrale", "Marché Neuf"), stopNames(list))

        // Deleted with the departures out of reach: the list holds what it shows, and its loading stops.
        server.close()
        menuOf(list, 1).performClick()
        MenuTestApp.settle()
        sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()
        MenuTestApp.row(sheet, "Delete").performClick()
        assertEquals(stopNames(list).size, recycler(list)!!.adapter!!.itemCount)
        MenuTestApp.until { stopNames(list) == listOf("Gare Centrale") }
        assertEquals(listOf("Gare Centrale"), stopNames(list))
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        MenuTestApp.until { !swipe.isRefreshing }
        assertFalse(swipe.isRefreshing)
    }

    private fun line(id: String, name: String, mode: String) = Line().apply {
        setId(id); setSname(id); setLname(name); setMode(mode); setColoururl("E3001B"); setTextcoloururl("FFFFFF")
    }

    private fun stop(id: String, name: String) = StopArea().apply { setId(id); setName(name) }

    /** Adds the favourite as the next departures' star does, and waits for it to be stored. */
    private fun favorite(favorites: FavoritesManager, line: Line, stop: StopArea, context: Context) {
        val candidate = value(favorites.buildFavoriteSchedules(line, stop, null, null, null, context))!!.data!!.single()
        value(favorites.addFavoriteSchedule(candidate))
    }

    private fun <T> value(live: LiveData<Resource<T>>): Resource<T>? {
        var last: Resource<T>? = null
        live.observeForever { last = it }
        MenuTestApp.until { last?.status == Status.SUCCESS }
        return last
    }

    private fun rows(list: View): List<View> = recycler(list)!!.let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    private fun stopNames(list: View) = rows(list).map { it.findViewById<TextView>(R.id.favorite_next_departure_stop_area).text.toString() }

    private fun departures(list: View) = rows(list).sumOf { row ->
        listOf(R.id.favorite_next_departure_first_time, R.id.favorite_next_departure_second_time).count { row.findViewById<View>(it).visibility == View.VISIBLE }
    }

    private fun menuOf(list: View, row: Int): View = rows(list)[row].findViewById(R.id.favorite_next_departure_menu)

    private fun recycler(view: View): androidx.recyclerview.widget.RecyclerView? = when (view) {
        is androidx.recyclerview.widget.RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recycler(view.getChildAt(it)) }
        else -> null
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
