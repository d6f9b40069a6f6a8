package com.`is`.android.views.othermodes

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.map.MoveMap
import com.`is`.android.views.thematicmap.ui.ThematicMapFragment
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
 * Through the program: the other-modes screen, as the menu's car-sharing entry opens it, shows the
 * tabs the network's layout names (one it does not know left out), the current tab's places in its list
 * and on the shared map, a search that narrows both (one matching nothing says so), another tab with its
 * own places, and the traffic tab without the map; left for the schedules tab of the bottom bar and
 * back, the screen shows its map and places again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OtherModesTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    /** The texts of the tab shown (the pager keeps its neighbours laid out too). */
    private fun page(screen: OtherModesTabFragment): List<String> = screen.childFragmentManager.fragments
        .firstOrNull { it is OtherModesListFragment && it.isResumed }?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    /** The places on the map, a gathered marker counting for its places. */
    private fun onMap(map: MoveMap): List<String> = map.mapView!!.markers().map { it.title.orEmpty() }.sorted()

    @Test
    fun theTabsShowTheirPlacesInTheListAndOnTheMap() {
        // the menu's car-sharing entry (CAR_SHARING, named by a push link) opens the screen
        val app = MenuTestApp.launch("CAR_SHARING")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? OtherModesTabFragment)?.let { "Gare Centrale" in page(it) } == true }
        val screen = app.navController.getCurrentFragment() as OtherModesTabFragment
        val tabs = screen.pager.adapter!!
        assertEquals(listOf("Bikes", "Car parks", "Park and ride", "Shared cars", "Traffic"), (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
        assertEquals(listOf("Gare Centrale", "Hôtel de Ville", "Université", "Quai Vert"), page(screen))
        val map = screen.childFragmentManager.findFragmentById(R.id.map_fragment_container) as MoveMap
        MenuTestApp.until { map.mapView?.markers().orEmpty().isNotEmpty() }
        assertEquals(4, onMap(map).sumOf { it.toIntOrNull() ?: 1 })

        val search = screen.requireView().findViewById<SearchView>(R.id.filter_search_view)
        search.setQuery("ville", false)
        MenuTestApp.until { page(screen) == listOf("Hôtel de Ville") }
        assertEquals(listOf("Hôtel de Ville"), onMap(map))
        search.setQuery("tram", false)
        MenuTestApp.until { "No place matches." in page(screen) }
        assertEquals(listOf("No place matches."), page(screen))
        assertTrue(onMap(map).isEmpty())

        screen.pager.currentItem = 1
        MenuTestApp.until { "Parking Gare Centrale" in page(screen) }
        assertEquals("", search.query.toString())
        assertEquals(listOf("Parking Gare Centrale", "Parking Hôtel de Ville"), page(screen))
        MenuTestApp.until { onMap(map).sumOf { it.toIntOrNull() ?: 1 } == 2 }

        screen.pager.currentItem = 4
        MenuTestApp.until { map.isHidden && screen.childFragmentManager.fragments.any { it is ThematicMapFragment && it.isResumed } }
        assertEquals(0, screen.requireView().findViewById<View>(R.id.app_bar_layout).layoutParams.height)

        // The bottom bar to Schedules and back: the screen is built again with its map.
        val here = app.bottomView.selectedItemId
        app.bottomView.selectedItemId = app.bottomView.menu.children.first { it.title == "Schedules" }.itemId
        MenuTestApp.settle()
        app.bottomView.selectedItemId = here
        MenuTestApp.until { screen.isResumed }
        screen.pager.currentItem = 0
        val again = screen.childFragmentManager.findFragmentById(R.id.map_fragment_container) as MoveMap
        MenuTestApp.until { again.mapView?.markers().orEmpty().isNotEmpty() }
        assertEquals(4, onMap(again).sumOf { it.toIntOrNull() ?: 1 })
    }
}
