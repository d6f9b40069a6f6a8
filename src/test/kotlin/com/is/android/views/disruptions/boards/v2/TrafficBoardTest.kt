package com.`is`.android.views.disruptions.boards.v2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.GeneralNetworkTrafficTabFragment
import com.`is`.android.views.disruptions.boards.DisruptionsType
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsV2Fragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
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
 * The bottom bar's traffic tab opens the traffic info tabs (its own stub server), whose
 * first page is the light disruption board: the favourite-lines notice, the disrupted lines now (T1), the lines
 * disrupted later (12) once the toggle is on "future"; a tapped line opens its detail on the traffic tab, in the
 * period looked at. The areas page shows a card per disrupted area, a tapped one lists the area's disruptions under
 * its name. Without a server the board gives way to the no-connection message and its retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp") // a tall screen, so that the board page under the tabs lays out its tiles
class TrafficBoardTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()  // the app started again on it
    }

    @After
    fun stop() = server.close()

    /** The app on its first tab, then the traffic tab tapped in the bottom bar: the tabs screen, on its board. */
    private fun openTrafficTab(): MainCalbeRio {
        val app = MenuTestApp.launch("")
        val tab = app.bottomView.menu.children.first { it.title == "Traffic info" }
        app.bottomView.selectedItemId = tab.itemId
        MenuTestApp.settle()
        MenuTestApp.until { app.navController.getCurrentFragment() is GeneralNetworkTrafficTabFragment && board(app)?.let { ComposeTaps.texts(it).size > 2 } == true }
        return app
    }

    /** The page of the tabs screen that shows the board of [type]. */
    private fun board(app: MainCalbeRio, type: DisruptionsType = DisruptionsType.BOARD) =
        (app.navController.getCurrentFragment() as? GeneralNetworkTrafficTabFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<DisruptionsBoardsV2Fragment>()?.firstOrNull { it.requireArguments().getString("type") == type.name }?.view

    /** The tab strip under the toolbar. */
    private fun strip(view: View): TabLayout? = view as? TabLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { strip(group.getChildAt(it)) } }

    private fun lineTiles(app: MainCalbeRio) = ComposeTaps.nodes(board(app)!!)
        .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString() }
        .filter { it.startsWith("Disrupted line") || it.startsWith("Line without disruption") }

    private fun tapTile(app: MainCalbeRio, lineName: String) {
        val node = ComposeTaps.nodes(board(app)!!).first { n ->
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.split(" ").contains(lineName) }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    @Test
    fun theTrafficTabShowsTheBoardsAndALineOpensOnItsTraffic() {
        val app = openTrafficTab()
        val strip = strip(app.window.decorView)!!
        assertEquals(listOf("Traffic info", "Areas", "Network"), (0 until strip.tabCount).map { strip.getTabAt(it)!!.text.toString() })
        val now = ComposeTaps.texts(board(app)!!)
        assertTrue(now.toString(), now.containsAll(listOf("My lines", "Add lines to your favourites to follow their disruptions here.", "Disrupted lines")))
        assertEquals(1, lineTiles(app).size)
        assertTrue(lineTiles(app).toString(), lineTiles(app).single().startsWith("Disrupted line T1"))

        // The areas page: the urban network's card (T1's works); tapped, the area's disruptions under its name.
        strip.getTabAt(1)!!.view.performClick()
        MenuTestApp.until { board(app, DisruptionsType.BOARDS_AREAS)?.let { "Réseau urbain" in ComposeTaps.texts(it) } == true }
        val areas = ComposeTaps.texts(board(app, DisruptionsType.BOARDS_AREAS)!!)
        assertTrue(areas.toString(), "Réseau urbain" in areas && "Réseau périurbain" !in areas)
        ComposeTaps.tap(board(app, DisruptionsType.BOARDS_AREAS)!!, "Réseau urbain")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionsAreaFragment)?.view?.let { "T1 : arrêt Quai Vert non desservi" in ComposeTaps.texts(it) } == true }
        assertTrue(MenuTestApp.texts(app.window.decorView).toString(), "Réseau urbain" in MenuTestApp.texts(app.window.decorView))  // the toolbar's title
        assertTrue(ComposeTaps.texts(MenuTestApp.screen(app)).toString(), "T1 : arrêt Quai Vert non desservi" in ComposeTaps.texts(MenuTestApp.screen(app)))
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is GeneralNetworkTrafficTabFragment }
        strip.getTabAt(0)!!.view.performClick()
        MenuTestApp.until { board(app)?.let { ComposeTaps.texts(it).size > 2 } == true }

        ComposeTaps.tap(board(app)!!, "Upcoming")
        MenuTestApp.until { lineTiles(app).any { " 12" in it } }
        assertEquals(1, lineTiles(app).size)

        tapTile(app, "12")
        MenuTestApp.until { app.navController.getCurrentFragment() is LineDetailTabFragment }
        val detail = app.navController.getCurrentFragment() as LineDetailTabFragment
        assertEquals(2, detail.pager.currentItem)
        val traffic = detail.childFragmentManager.fragments.filterIsInstance<LineDisruptionsV2Fragment>().single()
        MenuTestApp.until { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(traffic.requireView()) }
        assertTrue(MenuTestApp.texts(traffic.requireView()).toString(),
            "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(traffic.requireView()))
    }

    @Test
    fun withoutServerTheBoardSaysSoAndOffersARetry() {
        val app = MenuTestApp.launch("")
        server.close()
        val tab = app.bottomView.menu.children.first { it.title == "Traffic info" }
        app.bottomView.selectedItemId = tab.itemId
        MenuTestApp.until { board(app)?.let { "No internet connection" in ComposeTaps.texts(it) } == true }
        assertTrue(ComposeTaps.texts(board(app)!!).containsAll(listOf("No internet connection", "Retry")))
    }
}
