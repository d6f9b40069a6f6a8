/*
 * Tests the saved- and recent-roadmap home cards and the merging of journey paths into mode
 * entries. Journeys are written through JourneyRepository or the add-favourite use case. Each
 * card's provider is found in Koin by its panel and its flow of sections collected into a list,
 * and the rows of the latest section are checked. Rows are also drawn in a ComposeView or opened
 * through their bottom-sheet menu on the launched app's current fragment. Menu entries are read
 * and tapped in the sheet found by its tag. Teardown cancels collectors, closes the home screen
 * helper and any stub server, and clears two static manager instances.
 */
package com.`is`.android.domain.home

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.platform.ComposeView
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteRoadmapWidgetPreview
import com.ncapdevi.fragnav.ComposeTaps
import kotlinx.coroutines.flow.first
import org.robolectric.shadows.ShadowToast
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteRoadmapWidget
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.Path
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.google.gson.Gson
import com.`is`.android.domain.usecases.favoritejourney.AddFavoriteJourneyLocalUseCase
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The saved and recent roadmap cards as the Application's Koin provides them, over the journey
 * repository's Room tables; their menus opened on a screen of the launched app.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRoadmapsTest {

    /**
     * Shared by tests whose card flows must keep emitting across several assertions.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Launched only by the starred-journey test but closed after every test.
     */
    private val screen = HomeTestScreen()
    /**
     * Set only by the test that starts its own server; null otherwise, so teardown closes a server
     * only then.
     */
    private var stub: StubServer? = null

    @After
    fun stop() {
        // Cancelling first ends the collectors before the screen, server and manager instances
        // they may use are torn down.
        scope.cancel()
        screen.close()
        stub?.close()
        // Reflection sets each class's static instance field to null; a class without that field
        // makes getDeclaredField throw.
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Exactly one provider must claim the panel, or single throws; invoking the result gives the
     * card's flow of sections.
     */
    private fun card(panel: HomePanelsV2) =
        GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == panel }

    /**
     * JSON for one transit path. A name starting with T gives TRAMWAY and any other BUS, so
     * line("T1") gives TRAMWAY and line("12") gives BUS. The line id is the name prefixed with L.
     */
    private fun line(name: String) = """{"mode": "${if (name.startsWith("T")) "TRAMWAY" else "BUS"}", "vehiclejourney": {"line": {"id": "L$name", "sName": "$name", "color": "E3001B"}}}"""

    /**
     * JSON for a journey whose id is the departure name, with the given start time and the paths
     * joined by commas into the array; journeyType is always 1.
     */
    private fun journey(from: String, to: String, start: String, vararg paths: String) =
        """{"id": "$from", "realstartdatetime": "$start", "journeyType": 1, "from": {"name": "$from"}, "to": {"name": "$to"},
        "paths": [${paths.joinToString()}]}"""

    /**
     * Rows of the latest emitted section. A null or non-data last section gives an empty list.
     */
    private fun rows(sections: List<Section?>) =
        (sections.lastOrNull() as? DataSection)?.data.orEmpty().map { it as FavoriteRoadmapWidget }

    /**
     * Two saved favourites (and one whose stored journey cannot be read, left out) make two rows in
     * the user's order: bus, walk, bus, tram gives one bus entry with both lines, then the tram; a
     * past departure has no label. The first row's menu offers no move up; moving it down swaps the
     * rows, and deleting one leaves the other. The recent journey makes the recent panel.
     */
    @Test
    fun savedRoadmapsListTheFavouritesAndTheirMenusMoveAndDelete() {
        val app = MenuTestApp.launch("open_source_libraries")
        val repository = GlobalContext.get().get<JourneyRepository>()
        // Three favourites are stored in the order F1, F3, F2. F3's stored text is a cut-off array
        // that cannot be parsed, so two rows are expected.
        runBlocking(Dispatchers.IO) {
            repository.addFavoriteJourney(JourneyItem("F1", journey("Gare Centrale", "Campus", "2099-06-01T12:00:00+0200",
                line("12"), """{"mode": "WALK", "distance": 300}""", line("7"), line("T1")), JourneyType.FAVORITE, journeyType = 1))
            repository.addFavoriteJourney(JourneyItem("F3", "{\"paths\": [", JourneyType.FAVORITE, journeyType = 1))
            // F2's line has a short name but no id, and its start lies in the past.
            repository.addFavoriteJourney(JourneyItem("F2", journey("Mairie", "Piscine", "2020-01-01T12:00:00+0100",
                """{"mode": "METRO", "vehiclejourney": {"line": {"sName": "A"}}}"""), JourneyType.FAVORITE, journeyType = 1))
        }
        val sections = CopyOnWriteArrayList<Section?>()
        // Collects every emission so later moves and deletions reach the list.
        scope.launch { card(HomePanelsV2.SAVED_ROADMAPS_V2)().collect { sections += it } }
        MenuTestApp.until { rows(sections).size == 2 }

        // Destructuring takes the first two rows in the order the card emits them.
        val (first, second) = rows(sections)
        assertEquals("Gare Centrale" to "Campus", first.departureName to first.arrivalName)
        // Traced: 12 and 7 are BUS and merge across the walk, then T1 starts with T, so it gives
        // TRAMWAY, giving [BUS to [12, 7], TRAMWAY to [T1]].
        assertEquals(listOf(Modes.BUS to listOf("12", "7"), Modes.TRAMWAY to listOf("T1")), first.modes.map { it.mode to it.lines.map { l -> l.name } })
        // Only the date has to appear in the label; its full format is checked in the
        // starred-journey test.
        assertTrue(first.schedules!!.contains("2099-06-01"))
        assertEquals(listOf(Modes.METRO to listOf("A")), second.modes.map { it.mode to it.lines.map { l -> l.name } })
        // The past departure gives null, not an empty string.
        assertNull(second.schedules)

        // menu returns the sheet's texts in order, so this also fixes the order of the entries.
        assertEquals(listOf("Move down", "Delete"), menu(app) { first.onEditFavoriteOnClicked(it) })
        tap(app, "Move down")
        // The first row's departure becoming Mairie shows the swap has been stored and emitted
        // again.
        MenuTestApp.until { rows(sections).firstOrNull()?.departureName == "Mairie" }
        assertEquals(listOf("Mairie", "Gare Centrale"), rows(sections).map { it.departureName })

        // After the swap, the row from Gare Centrale is second and last, so its menu offers Move
        // up instead; that row is deleted.
        assertEquals(listOf("Move up", "Delete"), menu(app) { rows(sections)[1].onEditFavoriteOnClicked(it) })
        tap(app, "Delete")
        MenuTestApp.until { rows(sections).size == 1 }
        assertEquals(listOf("Mairie"), rows(sections).map { it.departureName })

        runBlocking(Dispatchers.IO) {
            // The recent journey is stored with saveRecentJourney and read from another panel into
            // its own list.
            repository.saveRecentJourney(JourneyItem("R1", journey("Campus", "Gare Centrale", "2099-06-02T12:00:00+0200", line("7")), JourneyType.RECENT))
        }
        val recent = CopyOnWriteArrayList<Section?>()
        scope.launch { card(HomePanelsV2.RECENT_ROADMAP)().collect { recent += it } }
        MenuTestApp.until { rows(recent).isNotEmpty() }
        assertEquals(listOf("Campus" to listOf(Modes.BUS)), rows(recent).map { it.departureName to it.modes.map { m -> m.mode } })
        // A recent row's menu has only Delete, with no move entries.
        assertEquals(listOf("Delete"), menu(app) { rows(recent).single().onEditFavoriteOnClicked(it) })
        tap(app, "Delete")
        // Once its only journey is deleted, the recent panel emits null rather than an empty
        // section. recent is non-empty by then, so last() does not throw.
        MenuTestApp.until { recent.lastOrNull() == null }
        assertNull(recent.last())
    }

    /**
     * A drawn saved roadmap (beside the roadmap row's preview) that no route feature can open: its
     * tap shows the loader, then the generic error.
     */
    @Test
    fun aTappedSavedRoadmapThatCannotBeOpenedShowsTheError() {
        val app = MenuTestApp.launch("open_source_libraries")
        runBlocking(Dispatchers.IO) {
            GlobalContext.get().get<JourneyRepository>().addFavoriteJourney(JourneyItem("F1",
                journey("Gare Centrale", "Campus", "2099-06-01T12:00:00+0200", line("12")), JourneyType.FAVORITE, journeyType = 1))
        }
        // first() takes a single emission, so the row is the favourite as stored at that moment
        // and no collector stays running.
        val row = runBlocking(Dispatchers.IO) { rows(listOf(card(HomePanelsV2.SAVED_ROADMAPS_V2)().first())).single() }
        val fragment = app.navController.getCurrentFragment() as NavigationFragment
        // The row goes into a ComposeView added to the activity's decor view so it is laid out and
        // can be tapped; the preview composable sits below it in the same Column.
        val view = ComposeView(app).apply { setContent { Column { row.ComposableItem(PaddingValues(), fragment); FavoriteRoadmapWidgetPreview() } } }
        (app.window.decorView as ViewGroup).addView(view)
        MenuTestApp.settle()
        // containsAll checks only that the texts are present, not their order; the last text comes
        // from the preview.
        assertTrue(ComposeTaps.texts(view).containsAll(listOf("Gare Centrale → Campus", "12", "Argall ECOFLUO")))

        ComposeTaps.tap(view, "Gare Centrale → Campus")
        // The wait ends at the first toast seen, whose text must then be the generic error string.
        MenuTestApp.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(com.calberio.core.R.string.error_generic), ShadowToast.getTextOfLatestToast())
    }

    /**
     * A journey starred as the roadmap's star saves it (the route search gives its start date, not a
     * real one) makes its card on the home, with its departure (the stub backend's layout lists the
     * saved journeys).
     */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun aStarredJourneyShowsItsCardWithItsDepartureOnTheHome() {
        // Stored in stub so teardown closes the server even when an assertion fails.
        val server = StubServer().also { stub = it }
        // commit() writes synchronously, so the address is stored before the Application's
        // onCreate is run again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
        // This journey has only startdatetime and no realstartdatetime, unlike those built by
        // journey(); the expected label takes its 08:20 and its date.
        val starred = Gson().fromJson("""{"id": "J1", "startdatetime": "2099-06-01T08:20:00", "journeyType": 1, "from": {"name": "Place des Tilleuls"},
            "to": {"name": "Parc des Berges"}, "paths": [${line("34")}]}""", Journey::class.java)
        runBlocking(Dispatchers.IO) { GlobalContext.get().get<AddFavoriteJourneyLocalUseCase>()("F1", starred) }

        val app = screen.launch()
        // Texts of the home fragment's Compose view, or an empty list while that view does not
        // exist yet.
        fun texts() = screen.home(app).view?.let { ComposeTaps.texts(it) }.orEmpty()
        MenuTestApp.until { "Place des Tilleuls → Parc des Berges" in texts() }
        // Drops the texts before the card's title. The text right after it must be the label, e.g.
        // 2099-06-01T08:20:00 gives "Departure 08:20 on 2099-06-01".
        val card = texts().dropWhile { it != "Place des Tilleuls → Parc des Berges" }
        // The first argument is the failure message, so a failure prints every text on screen.
        assertEquals(texts().toString(), "Departure 08:20 on 2099-06-01", card.getOrNull(1))
    }

    /** Two bus paths in a row make one bus entry whose lines each show their own path's disruption. */
    @Test
    fun eachLineOfAMergedModeShowsItsOwnPathsDisruption() {
        val paths = Gson().fromJson("""[${line("12")}, {"mode": "BUS", "vehiclejourney": {"line": {"id": "L7", "sName": "7"}},
            "disruptions": [{"id": "D1", "category": "WORK", "criticity": "CRITICAL"}]}]""", Array<Path>::class.java).toList()
        // single() asserts that the two paths merge into exactly one mode item. The second
        // argument comes from Koin.
        val lines = paths.toModeLineItems(RuntimeEnvironment.getApplication(), GlobalContext.get().get()).single().lines
        // Lines keep path order: 12 has null for both values, 7 has WORK and CRITICAL.
        assertEquals(listOf(null to null, DisruptionCategory.WORK to DisruptionCriticity.CRITICAL), lines.map { it.category to it.criticity })
    }

    /** Opens a row's menu on the app's screen and reads its entries. */
    private fun menu(app: MainCalbeRio, open: (NavigationFragment) -> Unit): List<String> {
        // The callback opens the sheet; settle lets it attach before its texts are read.
        open(app.navController.getCurrentFragment() as NavigationFragment)
        MenuTestApp.settle()
        return MenuTestApp.texts(sheet(app))
    }

    /**
     * !! and requireView fail the test if no sheet is shown or its view is not created yet.
     */
    private fun sheet(app: MainCalbeRio) = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()

    private fun tap(app: MainCalbeRio, text: String) {
        find(sheet(app), text)!!.performClick()
        // Settling after the click lets the entry's action run before the caller checks the rows.
        MenuTestApp.settle()
    }

    /**
     * Depth-first search, in child index order, for a TextView with exactly this text. It returns
     * the nearest ancestor with a click listener, or throws NoSuchElementException if there is
     * none.
     */
    private fun find(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
