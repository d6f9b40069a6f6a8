package com.`is`.android.views.disruptions.boards.v2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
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

/**
 * J40 (and J39 through it): the bottom bar's traffic tab opens the light disruption board (its own stub server):
 * the favourite-lines notice, the disrupted lines now (T1), the lines disrupted later (12) once the toggle is on
 * "future"; a tapped line opens its detail on the traffic tab, in the period looked at. Without a server the board
 * gives way to the no-connection message and its retry.
 */
@RunWith(RobolectricTestRunner::class)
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

    /** The app on its first tab, then the traffic tab tapped in the bottom bar. */
    private fun openTrafficTab(): MainCalbeRio {
        val app = MenuTestApp.launch("")
        val tab = app.bottomView.menu.children.first { it.title == "Traffic info" }
        app.bottomView.selectedItemId = tab.itemId
        MenuTestApp.settle()
        MenuTestApp.until { app.navController.getCurrentFragment() is DisruptionsBoardsV2Fragment && ComposeTaps.texts(MenuTestApp.screen(app)).size > 2 }
        return app
    }

    private fun lineTiles(app: MainCalbeRio) = ComposeTaps.nodes(MenuTestApp.screen(app))
        .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString() }
        .filter { it.startsWith("Disrupted line") || it.startsWith("Line without disruption") }

    private fun tapTile(app: MainCalbeRio, lineName: String) {
        val node = ComposeTaps.nodes(MenuTestApp.screen(app)).first { n ->
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.split(" ").contains(lineName) }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    @Test
    fun theTrafficTabShowsTheBoardAndALineOpensOnItsTraffic() {
        val app = openTrafficTab()
        val now = ComposeTaps.texts(MenuTestApp.screen(app))
        assertTrue(now.toString(), now.containsAll(listOf("My lines", "Add lines to your favourites to follow their disruptions here.", "Disrupted lines")))
        assertEquals(1, lineTiles(app).size)
        assertTrue(lineTiles(app).toString(), lineTiles(app).single().startsWith("Disrupted line T1"))

        ComposeTaps.tap(MenuTestApp.screen(app), "Upcoming")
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
        MenuTestApp.until { "No internet connection" in ComposeTaps.texts(MenuTestApp.screen(app)) }
        assertTrue(ComposeTaps.texts(MenuTestApp.screen(app)).containsAll(listOf("No internet connection", "Retry")))
    }
}
