/*
 * Tests two home cards taken from the Koin container. Each card's provider is looked up by its
 * panel and invoked to get a flow of sections. Its widgets are checked, then tapped against the
 * current fragment of an app started by MenuTestApp.launch. The favourites test collects the flow
 * on a shared IO scope into a thread-safe list and reads only the latest section, so cards removed
 * later show up there. After each test the scope is cancelled and the static instance fields of
 * two managers are reset by reflection, so the next test gets fresh ones.
 */
package com.`is`.android.domain.home

import android.content.Intent
import android.view.View
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteSchedulesWidget
import com.calberio.homearoundme.widgets.ui.NewsFeedWidget
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.google.gson.Gson
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The home cards as the Application's Koin provides them, against the stub backend (8089),
 * their taps made on a screen of the launched app.
 */
@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    /**
     * IO scope for collectors that must keep running across several assertions; cancelled in stop
     * so no flow collection outlives its test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun stop() {
        // Cancelling ends every flow collection a test launched on this scope, before the
        // managers' instances are cleared below.
        scope.cancel()
        // Sets each class's static field named instance to null by reflection; if either class has
        // no such field, getDeclaredField throws NoSuchFieldException and the teardown fails.
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Finds the one provider registered for the panel. single throws if none or more than one
     * provider claims it, so a duplicate registration fails here. The caller invokes the result
     * with () to get the flow of sections.
     */
    private fun card(panel: HomePanelsV2) =
        GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == panel }

    /** The news card holds one pager of the articles with a picture (the disruption notices and N3 have none); a tapped one opens its link. */
    @Test
    fun newsCardShowsTheArticlesWithAPictureAndOpensATappedOne() = runBlocking {
        val app = MenuTestApp.launch("open_source_libraries")
        // first() takes only the first emitted section, which must already be a DataSection
        // holding exactly one news widget, or the casts and single() throw.
        val section = card(HomePanelsV2.NEWS_FEED)().first() as DataSection
        val widget = section.data.single() as NewsFeedWidget
        // The list is compared in order, so the articles' order is checked as well as which ones
        // are kept.
        assertEquals(listOf("Nouveaux horaires d'été", "VéloVal s'agrandit"), widget.news.map { it.title })

        // The tap needs a NavigationFragment, so the launched app's current fragment is cast; any
        // other fragment on top throws ClassCastException.
        widget.news.first().onNewsClicked(app.navController.getCurrentFragment() as NavigationFragment)
        // Robolectric records activities started from the application, and nextStartedActivity
        // takes the next recorded one, here the intent the tap fired.
        val opened = shadowOf(app.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://valmont-mobilites.example/actus/ete", opened.dataString)
    }

    /**
     * Builds a FavoriteSchedule by parsing JSON with Gson. Every favourite gets order 0, the type
     * LINE_STOPAREA and the same colour and coordinates; only the ids, line, mode and stop name
     * vary.
     */
    private fun favorite(id: String, line: String, mode: String, stopArea: String, name: String) = Gson().fromJson(
        """{"id": "$id", "order": 0, "favoriteType": "LINE_STOPAREA", "line": {"id": "$line", "sName": "$line", "mode": "$mode",
        "color": "E3001B"}, "stopArea": {"id": "$stopArea", "name": "$name", "lat": 45.76, "lon": 4.84}}""",
        FavoriteSchedule::class.java
    )

    /**
     * Two saved favourites make two cards, each polling its departures (a stop the server does not
     * know leaves the error text); the delete entry of a card's menu removes it.
     */
    @Test
    fun favouriteSchedulesCardsListTheFavouritesAndTheMenuDeletesOne() {
        val app = MenuTestApp.launch("open_source_libraries")
        // The insert runs on an IO dispatcher inside runBlocking, so both rows are stored before
        // the card's flow is collected.
        runBlocking(Dispatchers.IO) {
            GlobalContext.get().get<FavoritesDatabase>().favoriteScheduleDao().insertAll(listOf(
                favorite("F1", "A", "METRO", "SA02", "Place des Tilleuls"), favorite("F2", "12", "BUS", "SA99", "Arrêt fermé")))
        }
        // Copy-on-write because the collector appends from an IO thread while the test thread
        // reads it.
        val sections = CopyOnWriteArrayList<Section?>()
        // Collects every emission, not just the first, so the later deletion also reaches the
        // list.
        scope.launch { card(HomePanelsV2.FAVOURITE_SCHEDULES)().collect { sections += it } }
        // Reads only the latest emission; a null or non-data section counts as no cards.
        fun cards() = (sections.lastOrNull() as? DataSection)?.data.orEmpty().map { it as FavoriteSchedulesWidget }
        // Two cards mean both inserted favourites have come through the flow.
        MenuTestApp.until { cards().size == 2 }
        // Compared as sets, so the order in which the card lists the favourites does not matter.
        assertEquals(setOf("Place des Tilleuls" to "A", "Arrêt fermé" to "12"), cards().map { it.title to it.lineNumber }.toSet())

        val states = runBlocking(Dispatchers.IO) {
            // Each card's nextDeparture flow gives its first state. associate keys the states by
            // title, which works only because the two titles differ.
            cards().associate { it.title to withContext(Dispatchers.IO) { it.nextDeparture.first() } }
        }
        val tilleuls = states.getValue("Place des Tilleuls") as FavoriteSchedulesWidget.NextDeparture.Data
        assertTrue(tilleuls.items.isNotEmpty() && tilleuls.items.all { it.name in setOf("Parc des Berges", "Croix-Haute") })
        // The stop the server does not know must give the Error state rather than Data.
        assertTrue(states.getValue("Arrêt fermé") is FavoriteSchedulesWidget.NextDeparture.Error)

        val closed = cards().single { it.title == "Arrêt fermé" }
        // The card's menu callback opens a bottom sheet; settle lets it be attached before it is
        // looked up by its tag.
        closed.onAddFavoriteMenuClicked(app.navController.getCurrentFragment() as NavigationFragment)
        MenuTestApp.settle()
        // !! fails the test if no fragment with BottomSheetMenu.TAG is showing.
        val sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()
        // find returns the clickable ancestor of the text, so the click reaches the entry's
        // listener.
        find(sheet, "Delete")!!.performClick()
        // The list shrinks only after the deletion is stored and the flow has emitted again.
        MenuTestApp.until { cards().size == 1 }
        assertEquals(listOf("Place des Tilleuls"), cards().map { it.title })
    }

    /**
     * Depth-first search of the view tree, children in index order, for a TextView whose text
     * matches exactly. From the first match it climbs parent by parent to the first view with a
     * click listener, since the text itself may not be clickable. If no ancestor has one, first
     * throws NoSuchElementException.
     */
    private fun find(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
