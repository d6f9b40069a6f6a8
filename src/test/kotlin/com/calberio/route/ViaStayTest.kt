package com.calberio.route

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.features.Search
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.calberio.route.ui.RouteFragment
import com.calberio.route.ui.via.ViaFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.flow.first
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A stop added on the way (Place des Tilleuls; the place search first left without a place adds
 * none) asks for its stay; the bar set to half an hour
 * shows "30 min", and once validated the search runs again through the stop: the request carries
 * the stay and the roadmap of the first result waits there half an hour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ViaStayTest {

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
    fun aStayAtAStopOnTheWayIsSearchedAndShownOnTheRoadmap() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.page(route, 0) { texts -> texts.count { it.startsWith("Euro price text") } >= 2 }

        // the screen's menu: add a stop; the place search left without a place adds none
        fun addStop() {
            shadowOf(app).clickMenuItem(R.id.more)
            MenuTestApp.settle()
            find(app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView(), "Add a stop")!!.performClick()
            MenuTestApp.settle()
        }
        addStop()
        shadowOf(app).receiveResult(shadowOf(app).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        MenuTestApp.settle()
        assertTrue(app.navController.getCurrentFragment() is RouteFragment)
        assertEquals(0, route.viewModel.journeyRequestLiveData.value!!.viaList.size)
        // again, a stop picked in the place search
        addStop()
        Search.searchListener!!.onPoiSelected(RouteTestApp.stop("SA02", "Place des Tilleuls", 45.7640, 4.8355))
        MenuTestApp.until { app.navController.getCurrentFragment() is ViaFragment }

        val via = app.navController.getCurrentFragment()!!.requireView()
        val label = via.findViewById<TextView>(R.id.viaValue)
        assertEquals("15 min", label.text.toString())
        via.findViewById<SeekBar>(R.id.progressBar).progress = 30 * 60
        MenuTestApp.settle()
        assertEquals("30 min", label.text.toString())
        val repository = GlobalContext.get().get<JourneyRepository>()
        val before = runBlocking { repository.getJourney("TRANSPORT").first() }
        via.findViewById<View>(R.id.validate).performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is RouteFragment }

        MenuTestApp.until { repository.getLastRequest()?.viaList?.singleOrNull()?.duration == 30 * 60 }
        // the cards of the first search stay until the second one is answered
        MenuTestApp.until { runBlocking { repository.getJourney("TRANSPORT").first() }.let { it != before && it is Result.Success } }
        MenuTestApp.settle()
        assertEquals("Place des Tilleuls", repository.getLastRequest()!!.viaList.single().poi.name)
        val again = app.navController.getCurrentFragment() as RouteFragment
        RouteTestApp.page(again, 0) { texts -> texts.any { it.startsWith("Euro price text") } }
        MenuTestApp.until { RouteTestApp.cards(again).isNotEmpty() }
        RouteTestApp.cards(again).first().performClick()

        // the roadmap waits at the stop for the stay
        fun timeline() = (app.navController.getCurrentFragment() as? RoadMapFragment)?.view
            ?.findViewById<RecyclerView>(com.`is`.android.R.id.roadmap_timeline)?.let { MenuTestApp.texts(it) }.orEmpty()
        MenuTestApp.until { "30 min" in timeline() }
        assertTrue(timeline().toString(), "30 min" in timeline() && timeline().any { it.contains("Place des Tilleuls") })
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
