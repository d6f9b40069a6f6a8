package com.`is`.android.views.roadmapv2

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.SupportMapFragment
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.platform.ComposeView
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteRoadmapWidget
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A route card of the search results opens its roadmap: the timeline lists the departure
 * place, the walk, the tram line with its direction, its stops on the way (unfolded on a tap) and
 * its disruption (its message unfolded on a tap), the stop left and the arrival, with the fare
 * box (opened: its ticket; its info: the price explained) and the CO2 box; the map draws the journey; the arrows page through the results (the previous arrow does
 * nothing on the first one); the star saves the journey, whose card among the home's saved
 * roadmaps opens it again; avoiding its tram line closes it and keeps the line avoided: the route
 * names it in its strip and searches again without it, and with it once the chip is taken off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RoadMapTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun roadMap(app: MainCalbeRio) = app.navController.getCurrentFragment() as? RoadMapFragment

    private fun timeline(app: MainCalbeRio): List<String> =
        roadMap(app)?.view?.findViewById<RecyclerView>(R.id.roadmap_timeline)?.let { MenuTestApp.texts(it) }.orEmpty()

    private fun summary(app: MainCalbeRio) = roadMap(app)!!.requireView().findViewById<TextView>(R.id.roadmap_summary).text.toString()

    @Test
    fun aRouteCardOpensItsRoadmapWhichPagesAndIsSaved() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.page(route, 0) { texts -> texts.count { it.endsWith(" €") } >= 2 }
        RouteTestApp.cards(route).first().performClick()
        MenuTestApp.until { timeline(app).any { it.contains("Stade Municipal") } }

        val rows = timeline(app)
        assertTrue(rows.toString(), rows.any { it.contains("Gare Centrale") })
        assertTrue(rows.toString(), rows.any { it.contains("Stade Municipal") })
        assertTrue(rows.toString(), "T1" in rows)
        assertTrue(rows.toString(), "CO₂ emissions" in rows)
        // the fare box: the ride's price; opened, the ticket that pays it; its info icon explains the price
        assertTrue(rows.toString(), "Fare" in rows && "1.70 €" in rows)
        val screen = roadMap(app)!!.requireView()
        // the tram's stops on the way (Quai Vert, closed by the works, is not among them) unfold on a tap
        val tram = MenuTestApp.row(screen, "T1")
        assertTrue(MenuTestApp.texts(tram).toString(), "1 stop" in MenuTestApp.texts(tram))
        assertFalse("Marché Neuf" in MenuTestApp.texts(tram))
        tram.findViewById<View>(R.id.step_intermediate_steps_label_layout).performClick()
        MenuTestApp.until { "Marché Neuf" in MenuTestApp.texts(tram) }
        assertFalse(MenuTestApp.texts(tram).toString(), MenuTestApp.texts(tram).any { it.contains("Quai Vert") && !it.contains("non desservi") })
        // its disruption: the title, and unfolded on a tap, the message
        assertTrue(MenuTestApp.texts(tram).toString(), "T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(tram))
        assertFalse(MenuTestApp.texts(tram).any { it.startsWith("En raison de travaux") })
        tram.findViewById<View>(R.id.step_alert_traffic_layout).performClick()
        MenuTestApp.until { MenuTestApp.texts(tram).any { it.startsWith("En raison de travaux") } }
        assertTrue(MenuTestApp.texts(tram).toString(), MenuTestApp.texts(tram).any { it.startsWith("En raison de travaux") })
        val fare = MenuTestApp.row(screen, "Fare")
        assertFalse("Ticket 1 voyage" in MenuTestApp.texts(fare))
        fare.findViewById<View>(R.id.footer_box).performClick()
        MenuTestApp.until { "Ticket 1 voyage" in MenuTestApp.texts(fare) }
        fare.findViewById<View>(R.id.footer_info_icon).performClick()
        MenuTestApp.settle()
        val explained = MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(explained.toString(), explained.any { it.startsWith("Un trajet, correspondances comprises") })
        ShadowDialog.getLatestDialog().dismiss()
        // the map draws one line per step: walk, tram, walk
        val map = roadMap(app)!!.childFragmentManager.findFragmentById(R.id.roadmap_map) as SupportMapFragment
        MenuTestApp.until { map.map?.polylines()?.size == 3 }
        assertEquals(3, map.map!!.polylines().size)
        val first = summary(app)

        // the first journey has no previous one: the arrow is off and a tap changes nothing
        val previous = screen.findViewById<ImageButton>(R.id.roadmap_previous_journey)
        assertFalse(previous.isEnabled)
        previous.performClick()
        MenuTestApp.settle()
        assertEquals(first, summary(app))

        screen.findViewById<ImageButton>(R.id.roadmap_next_journey).performClick()
        MenuTestApp.until { summary(app) != first }
        assertNotEquals(first, summary(app))
        assertTrue(previous.isEnabled)

        // saved: the star turns on and the journey is among the favourites
        val star = screen.findViewById<ImageButton>(R.id.roadmap_favorite)
        MenuTestApp.until { star.visibility == View.VISIBLE }
        star.performClick()
        MenuTestApp.until { ShadowToast.getTextOfLatestToast() == "Journey saved" && star.isSelected }
        assertEquals("Journey saved", ShadowToast.getTextOfLatestToast())
        val repository = GlobalContext.get().get<JourneyRepository>()
        val saved = runBlocking { repository.getFavoriteJourneys() }
        assertEquals(1, saved.size)

        // the saved journey's card (the home's saved roadmaps) opens it again, from the device
        val second = summary(app)
        app.navController.popBack()
        MenuTestApp.settle()
        val card = GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == HomePanelsV2.SAVED_ROADMAPS }
        val row = runBlocking(Dispatchers.IO) { (card().first() as DataSection).data.single() as FavoriteRoadmapWidget }
        assertEquals("Gare Centrale" to "Stade Municipal", row.departureName to row.arrivalName)
        val fragment = app.navController.getCurrentFragment() as NavigationFragment
        val view = ComposeView(app).apply { setContent { row.ComposableItem(PaddingValues(), fragment) } }
        (app.window.decorView as ViewGroup).addView(view)
        MenuTestApp.settle()
        ComposeTaps.tap(view, "Gare Centrale → Stade Municipal")
        MenuTestApp.until { roadMap(app)?.view != null && timeline(app).isNotEmpty() && summary(app) == second }
        assertEquals(second, summary(app))
        assertTrue(roadMap(app)!!.requireView().findViewById<ImageButton>(R.id.roadmap_favorite).isSelected)

        // avoiding the tram line closes the roadmap and keeps the line avoided for the search run again
        find(MenuTestApp.row(roadMap(app)!!.requireView(), "Avoid this line"), "Avoid this line")!!.performClick()
        MenuTestApp.until { roadMap(app) == null }
        assertEquals(listOf("T1"), runBlocking { repository.getAvoidLines() }.map { it.name })
        // back on the route: the strip names the line and the search ran again without it; the chip taken off, it is back
        fun journeys() = RouteTestApp.cards(route).map { it.contentDescription.toString() }
        fun strip() = route.requireView().findViewById<RecyclerView>(R.id.avoidRecycler)
        MenuTestApp.until { strip().childCount == 1 && journeys().isNotEmpty() && journeys().none { " T1" in it } }
        assertTrue(journeys().toString(), journeys().isNotEmpty() && journeys().none { " T1" in it })
        assertEquals("Line T1", strip().getChildAt(0).findViewById<View>(R.id.lineIcon).contentDescription)
        strip().getChildAt(0).performClick()
        MenuTestApp.until { journeys().any { " T1" in it } }
        assertTrue(journeys().toString(), journeys().any { " T1" in it })
    }

    /**
     * A stop avoided from the roadmap (Zone des Vignes, where Bus 34 is boarded after the change) is named
     * in the route's strip and left out of the search run again; the chip taken off, it is back.
     */
    @Test
    fun avoidingAStopFromTheRoadmapSearchesWithoutIt() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, RouteTestApp.stop("SA09", "Hôpital Sud", 45.7440, 4.8390), stade)
        fun journeys() = RouteTestApp.cards(route).map { it.contentDescription.toString() }
        MenuTestApp.until { journeys().any { "Bus 34" in it } }
        RouteTestApp.cards(route).first { "Bus 34" in it.contentDescription }.performClick()
        MenuTestApp.until { timeline(app).any { it.contains("Zone des Vignes") } }
        find(MenuTestApp.row(roadMap(app)!!.requireView(), "34"), "Avoid this stop")!!.performClick()
        MenuTestApp.until { roadMap(app) == null }
        // back on the route: the strip names the stop and no journey left calls at it (only Bus 34 is boarded there)
        val strip = { route.requireView().findViewById<RecyclerView>(R.id.avoidRecycler) }
        MenuTestApp.until { strip().childCount == 1 && journeys().isNotEmpty() && journeys().none { "Bus 34" in it } }
        assertEquals(listOf("Zone des Vignes"), MenuTestApp.texts(strip().getChildAt(0)))
        assertTrue(journeys().toString(), journeys().isNotEmpty() && journeys().none { "Bus 34" in it })
        strip().getChildAt(0).performClick()
        MenuTestApp.until { journeys().any { "Bus 34" in it } }
        assertTrue(journeys().toString(), journeys().any { "Bus 34" in it })
    }

    /**
     * A tram roadmap whose line carries a critical disruption offers to avoid the disruptions; tapped, the route
     * searches again without the disrupted line.
     */
    @Test
    fun avoidingTheDisruptionsSearchesAgainWithoutTheDisruptedLine() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, RouteTestApp.stop("SA07", "Les Soies", 45.7570, 4.8290),
            RouteTestApp.stop("SA08", "Marché Neuf", 45.7612, 4.8485))
        fun journeys() = RouteTestApp.cards(route).map { it.contentDescription.toString() }
        MenuTestApp.until { journeys().any { " T1" in it } }
        RouteTestApp.cards(route).first { " T1" in it.contentDescription }.performClick()
        MenuTestApp.until { "Avoid the disruptions" in timeline(app) }
        find(roadMap(app)!!.requireView(), "Avoid the disruptions")!!.performClick()
        MenuTestApp.until { roadMap(app) == null && journeys().isNotEmpty() && journeys().none { " T1" in it } }
        assertTrue(journeys().toString(), journeys().isNotEmpty() && journeys().none { " T1" in it })
    }

    /**
     * A Bus 12 ride today (Université → Zone des Vignes) shows no disruption row: the
     * line's only disruption (D2, the Tilleuls detour) starts in three days.
     */
    @Test
    fun aBus12RideTodayShowsNoDisruptionOfALaterDay() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, RouteTestApp.stop("SA05", "Université", 45.7530, 4.8480),
            RouteTestApp.stop("SA12", "Zone des Vignes", 45.7810, 4.8420))
        MenuTestApp.until { RouteTestApp.cards(route).any { "Bus 12" in it.contentDescription } }
        RouteTestApp.cards(route).first { "Bus 12" in it.contentDescription }.performClick()
        MenuTestApp.until { "12" in timeline(app) }
        val bus = MenuTestApp.row(roadMap(app)!!.requireView(), "12")
        assertEquals(MenuTestApp.texts(bus).toString(), View.GONE, bus.findViewById<View>(R.id.step_alert_traffic_layout).visibility)
    }

    /**
     * In demo mode the roadmap offers its guidance test tools: the journey's stops exported as
     * GPX text, in their order, copied to the clipboard and saved in the app's files; a walk exported
     * next gives its own points only.
     */
    @Test
    fun inDemoModeTheRoadmapExportsItsStopsAsGpx() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("is_in_demo_mode", true).commit()
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.page(route, 0) { texts -> texts.count { it.endsWith(" €") } >= 2 }
        RouteTestApp.cards(route).first().performClick()
        MenuTestApp.until { roadMap(app)?.view?.findViewById<View>(R.id.roadmap_gpx_export)?.visibility == View.VISIBLE }
        roadMap(app)!!.requireView().findViewById<View>(R.id.roadmap_gpx_export).performClick()
        MenuTestApp.settle()

        val dialog = roadMap(app)!!.childFragmentManager.findFragmentByTag("gpx")!!.requireView()
        val gpx = dialog.findViewById<TextView>(R.id.gpxText).text.toString()
        // the tram ride's stops in their order: boarded, called at, left
        assertEquals(gpx, listOf("Gare Centrale", "Marché Neuf", "Stade Municipal"), Regex("<rtept [^>]*><name>([^<]*)<").findAll(gpx).map { it.groupValues[1] }.toList())

        dialog.findViewById<View>(R.id.gpxCopyBT).performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(gpx, clipboard.primaryClip!!.getItemAt(0).text.toString())
        dialog.findViewById<View>(R.id.gpxSaveBT).performClick()
        val file = java.io.File(app.getExternalFilesDir(null), "GPX_Gare Centrale_Stade Municipal.gpx")
        assertEquals(gpx, file.readText())
        assertEquals("File saved in:${file.absolutePath}", ShadowToast.getTextOfLatestToast())

        // then the walk: its GPX holds its own two ends (its walk's points), nothing of the tram's journey
        (roadMap(app)!!.childFragmentManager.findFragmentByTag("gpx") as androidx.fragment.app.DialogFragment).dismiss()
        app.navController.popBack()
        MenuTestApp.until { roadMap(app) == null }
        RouteTestApp.tabs(route).getTabAt(1)!!.select()
        RouteTestApp.page(route, 1) { texts -> texts.isNotEmpty() }
        val pager = route.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        val walkPage = route.childFragmentManager.fragments.first { it.tag == "f${pager.adapter!!.getItemId(1)}" }.requireView()
        val list = walkPage.findViewById<RecyclerView>(com.calberio.route.R.id.resultList)
        MenuTestApp.until { (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(com.calberio.route.R.id.resultRoot) != null } }
        (0 until list.childCount).map(list::getChildAt).first { it.findViewById<View>(com.calberio.route.R.id.resultRoot) != null }.performClick()
        MenuTestApp.until { roadMap(app)?.view?.findViewById<View>(R.id.roadmap_gpx_export)?.visibility == View.VISIBLE }
        roadMap(app)!!.requireView().findViewById<View>(R.id.roadmap_gpx_export).performClick()
        MenuTestApp.settle()
        val walk = roadMap(app)!!.childFragmentManager.findFragmentByTag("gpx")!!.requireView().findViewById<TextView>(R.id.gpxText).text.toString()
        assertFalse(walk, walk.contains("<rtept") || walk.contains("Marché Neuf"))
        assertEquals(walk, listOf("lat=\"45.760000\" lon=\"4.840000\"", "lat=\"45.770000\" lon=\"4.856000\""),
            Regex("<trkpt ([^/]*)/>").findAll(walk).map { it.groupValues[1] }.toList())
    }

    /**
     * A bike ride: its row tells how much of it runs on cycle paths (the stub's ride has ordinary
     * streets at both ends) and no busy road; a free ride has no fare box. A ride on a shared bike shows
     * the stations where the bike is taken and left, with what they hold.
     */
    @Test
    fun aBikeRideTellsItsRoads() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.tabs(route).getTabAt(2)!!.select()
        RouteTestApp.page(route, 2) { texts -> "Free" in texts }
        val pager = route.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        val bikePage = route.childFragmentManager.fragments.first { it.tag == "f${pager.adapter!!.getItemId(2)}" }.requireView()
        MenuTestApp.row(bikePage, "Free").performClick()
        MenuTestApp.until { timeline(app).any { it.contains("cycle paths") } }

        val rows = timeline(app)
        val ride = MenuTestApp.row(roadMap(app)!!.requireView(), "of the route is on cycle paths or quiet roads")
        val percent = ride.findViewById<TextView>(R.id.extendedInfoPercent).text.toString()
        val normal = ride.findViewById<TextView>(R.id.normalRoutesInfoPercent).text.toString()
        assertTrue(percent, percent.removeSuffix("%").toInt() in 70..95)
        // the shares are cut to whole percents, so they add up to 99 or 100
        assertTrue("$percent + $normal", percent.removeSuffix("%").toInt() + normal.removeSuffix("%").toInt() in 99..100)
        assertEquals(View.GONE, ride.findViewById<View>(R.id.discouragedRoutesInfoPercent).visibility)
        assertFalse(rows.toString(), "Fare" in rows)

        // the ride on a shared bike: taken at the station by the departure (its bikes by kind, the ride's
        // price at the operator's rate), left at the one nearest the stadium with free stands
        app.navController.popBack()
        MenuTestApp.until { roadMap(app) == null }
        MenuTestApp.row(bikePage, "0.20 €").performClick()
        MenuTestApp.until { timeline(app).any { it.contains("Quai Vert") } }
        val screen = roadMap(app)!!.requireView()
        val take = MenuTestApp.texts(MenuTestApp.row(screen, "Mechanical bikes"))
        assertTrue(take.toString(), take.any { it.endsWith("Gare Centrale") } && "VéloVal" in take)
        assertTrue(take.toString(), take.containsAll(listOf("Mechanical bikes", "8 bikes", "E-bikes", "3 bikes", "9 stands", "Price", "0.20 €")))
        val leave = MenuTestApp.texts(MenuTestApp.row(screen, "12 stands"))
        assertTrue(leave.toString(), leave.any { it.endsWith("Quai Vert") } && "0 bikes" in leave && "Price" !in leave)
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
