package com.`is`.android.views.disruptions.boards

import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISMode
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The v1 list boards: no route opens them (the bar, the menu and the traffic tabs name the Compose
 * boards), so the test opens the light board from the running app as a navigation would. The favourite lines (A and
 * T1, kept on the device) come first, each with its disruptions of the period or "Normal service"; then by mode
 * family: no train line (the "no disruption" row), metro A running normally, tram T1 with its works; the bus entry.
 * The upcoming toggle
 * shows T1 without disruption; a tapped badge opens the line on its traffic tab, in the period looked at. Without a
 * server the board shows the no-connection message and its retry button. A tall screen, so that every row is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DisruptionsBoardsTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun openBoard(app: MainCalbeRio): DisruptionsBoardsFragment {
        app.navController.navigate(DisruptionsBoardsFragment.newInstance(DisruptionsType.BOARD))
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionsBoardsFragment)?.view != null }
        return app.navController.getCurrentFragment() as DisruptionsBoardsFragment
    }

    private fun badges(view: View): List<String> = when (view) {
        is ViewGroup -> listOfNotNull(view.contentDescription?.toString()?.takeIf { it.startsWith("Line ") }) +
            (0 until view.childCount).flatMap { badges(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun badge(view: View, line: String): View? = when {
        view.contentDescription?.toString()?.startsWith("Line $line:") == true -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { badge(view.getChildAt(it), line) }
        else -> null
    }

    private fun list(board: DisruptionsBoardsFragment) = board.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    private fun favourite(id: String, mode: ISMode) = FavoriteLineRequest<ISLine>().apply {
        setId(id)
        setData(ISLine().apply { setId(id); setsName(id); setMode(mode) })
    }

    @Test
    fun theLightBoardListsTheLinesByModeAndOpensALine() {
        runBlocking(Dispatchers.IO) {
            val favourites = GlobalContext.get().get<FavoriteRepository>()
            favourites.addFavoriteLineAsync(favourite("A", ISMode.METRO))
            favourites.addFavoriteLineAsync(favourite("T1", ISMode.TRAMWAY))
        }
        val app = MenuTestApp.launch("")
        val board = openBoard(app)
        MenuTestApp.until { badges(list(board)).size >= 2 }
        val now = MenuTestApp.texts(list(board))
        assertTrue(now.toString(), now.containsAll(listOf("Train", "Metro", "Tram", "Bus", "Look up a bus line")))
        // The favourites, newest first: T1 with its works, A running normally.
        val favourites = now.subList(now.indexOf("My lines") + 1, now.indexOf("Train"))
        assertEquals(listOf("Tram T1", "T1 : arrêt Quai Vert non desservi", "Metro A", "Normal service"), favourites.filter { it != "T1" && it != "A" })
        assertTrue(now.toString(), "No disruption at the moment" in now)
        assertEquals(listOf("Line A: traffic normal", "Line T1: T1 : arrêt Quai Vert non desservi"), badges(list(board)))

        ComposeTaps.tap(board.binding.currentFutureButtonGroup, "Upcoming")
        MenuTestApp.until { "Line T1: traffic normal" in badges(list(board)) }
        assertEquals(listOf("Line A: traffic normal", "Line T1: traffic normal"), badges(list(board)))

        badge(list(board), "T1")!!.performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is LineDetailTabFragment }
        val detail = app.navController.getCurrentFragment() as LineDetailTabFragment
        assertEquals(2, detail.pager.currentItem)
        assertEquals(false, detail.requireArguments().getBoolean("isCurrent", true))
    }

    @Test
    fun withoutServerTheBoardSaysSoAndOffersARetry() {
        val app = MenuTestApp.launch("")
        server.close()
        val board = openBoard(app)
        val screen = board.requireView()
        MenuTestApp.until { screen.findViewById<View>(R.id.refresh_button).visibility == View.VISIBLE }
        assertTrue(MenuTestApp.texts(screen).toString(), MenuTestApp.texts(screen).containsAll(listOf("No internet connection", "Retry")))
        assertEquals(View.GONE, list(board).visibility)
    }
}
