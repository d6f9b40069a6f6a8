/*
 * Three Robolectric tests on the home's cards. Each card is reached through the WidgetDataProvider
 * that Koin registers for a HomePanelsV2 value. The configuration card's DataSection holds the
 * widget whose click opens BottomSheetSettingsFragment; that sheet's view model writes the order
 * and the hidden flags to HomeSettingsRepository. The bike-station card's flow is collected on a
 * shared IO scope into a list that the test polls. Two of the tests point the app at a StubServer
 * or at a closed port through PREF_SERVER_ADDRESS, then run Application.onCreate again so the app
 * starts on that address.
 */
package com.calberio.homearoundme

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.features.HomeAroundMe
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.homearoundme.ui.home.settings.BottomSheetSettingsFragment
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteBikeStationWidget
import com.calberio.homearoundme.widgets.ui.CardConfigurationWidget
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.place.Place
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.data.transport.home.HomeSettingsRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.ComposeTaps
import com.ncapdevi.fragnav.NavigationFragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.annotation.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The configuration card opens the home card settings sheet, which lists the cards of the
 * network's layout (the stub backend) and keeps what the user changes; without a layout it lists
 * the fallback cards. The favourite bike station cards on the home name their station, show live
 * counts, offer in their menu only the moves that stay in the list, and open the station's detail.
 */
@RunWith(RobolectricTestRunner::class)
class HomeCardSettingsTest {

    /**
     * Collects card flows away from the main thread; cancelled in stop so no collection outlives
     * its test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Stays null in the tests that start no stub server, which is why stop closes it with a safe
     * call.
     */
    private var server: StubServer? = null
    private val home = HomeTestScreen()

    @After
    fun stop() {
        scope.cancel()
        // HomeAroundMe is reached by its type name, so homeListener is shared state; clearing it
        // keeps one test's home from reaching the next test.
        HomeAroundMe.homeListener = null
        home.close()
        server?.close()
    }

    /**
     * single throws when no provider, or more than one, serves the panel.
     */
    private fun card(panel: HomePanelsV2) =
        GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == panel }

    /** Taps the configuration card's settings action and waits for the sheet's rows. */
    private fun openSettings(app: MainCalbeRio): View {
        // Invokes the provider and takes only its first emission, which must be a DataSection.
        val section = runBlocking { card(HomePanelsV2.CONFIGURATION)().first() } as DataSection
        assertTrue(section.sectionOnTop)
        (section.data.single() as CardConfigurationWidget).onItemClicked(app.navController.getCurrentFragment() as NavigationFragment)
        // Uses a safe cast because the current fragment is still the previous one until navigation
        // completes.
        MenuTestApp.until { (app.navController.getCurrentFragment() as? BottomSheetSettingsFragment)?.view?.let { MenuTestApp.texts(it).isNotEmpty() } == true }
        // Returns the screen's root so callers can read the sheet's rows.
        return MenuTestApp.screen(app)
    }

    private fun sheet(app: MainCalbeRio) = app.navController.getCurrentFragment() as BottomSheetSettingsFragment

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun settingsSheetListsTheLayoutCardsAndKeepsADisabledAndAMovedCard() {
        val app = MenuTestApp.launch("open_source_libraries")
        val rows = openSettings(app)
        // The eight cards of the stub layout, in the layout's order.
        assertEquals(listOf("News", "Favourite schedules", "Favourite places", "Ongoing trips", "Saved journeys", "Recent journeys",
            "Customize", "Favourite bike stations"), MenuTestApp.texts(rows))

        // the second card dragged above the first (the sheet's drag swaps the two rows), then saved
        sheet(app).viewModel.swapEnabledItems(1, 0)
        val saved = GlobalContext.get().get<HomeSettingsRepository>()
        // Polls the saved map until its first key shows the swap; a null map means nothing has
        // been saved yet.
        MenuTestApp.until { runBlocking { saved.getHomeCards() }?.keys?.first() == "FAVOURITE_SCHEDULES" }
        // "Favourite places" hidden with its row's button: it goes below the divider
        MenuTestApp.row(rows, "Favourite places").findViewById<View>(R.id.delete).performClick()
        // A false value marks the card as hidden.
        MenuTestApp.until { runBlocking { saved.getHomeCards() }?.get("FAVOURITE_PLACES") == false }

        // the sheet opened again reads the saved order back
        val again = openSettings(app)
        // The first two cards are swapped and the hidden card has moved to the end, where its row
        // offers add instead of delete.
        assertEquals(listOf("Favourite schedules", "News", "Ongoing trips", "Saved journeys", "Recent journeys", "Customize",
            "Favourite bike stations", "Favourite places"), MenuTestApp.texts(again))
        assertTrue(MenuTestApp.row(again, "Favourite places").findViewById<View>(R.id.add).isShown)
    }

    @Test
    fun withoutTheLayoutTheSheetListsTheFallbackCardsThatCannotBeHidden() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Binds a free port and closes it at once, so the address refuses connections and the
        // layout cannot be fetched.
        val closedPort = ServerSocket(0).use { it.localPort }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, "http://127.0.0.1:$closedPort/").commit()
        (context as android.app.Application).onCreate()  // the app started again on that address

        val app = MenuTestApp.launch("open_source_libraries")
        val rows = openSettings(app)
        // Only the two fallback cards are listed, and neither offers a delete button.
        assertEquals(listOf("Favourite places", "Ongoing trips"), MenuTestApp.texts(rows))
        // neither row offers to hide its card
        listOf("Favourite places", "Ongoing trips").forEach {
            assertFalse(MenuTestApp.row(rows, it).findViewById<View>(R.id.delete).isShown)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun bikeStationCardsShowLiveCountsAndTheMenuOffersOnlyMovesWithinTheList() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        Contents.init()
        // Fetches the network from the stub before launch, so the station cards can resolve their
        // operator.
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val favourites = GlobalContext.get().get<FavoritesPointOfMobilityRepository>()
        // BS04 is added after BS01, so it is the newest favourite and is expected on top.
        runBlocking(Dispatchers.IO) {
            favourites.addBikeSharingStation(station("BS01", "Gare Centrale"))
            favourites.addBikeSharingStation(station("BS04", "Quai Vert"))
        }
        val app = home.launch()
        val homeView = home.home(app).requireView()
        // Written from the IO coroutine and read on the test thread, hence a copy-on-write list.
        val sections = CopyOnWriteArrayList<Section?>()
        scope.launch { card(HomePanelsV2.FAVOURITE_BIKESHARINGSTATION)().collect { sections += it } }
        // Uses the latest emission; any section other than a DataSection counts as no cards.
        fun cards() = (sections.lastOrNull() as? DataSection)?.data.orEmpty().map { it as FavoriteBikeStationWidget }
        MenuTestApp.until { cards().size == 2 }
        // the newest favourite on top, each under its operator
        assertEquals(listOf("VéloVal" to "Quai Vert", "VéloVal" to "Gare Centrale"), cards().map { it.title to it.description })
        // For each card, takes its first non-empty group of information and resolves every value
        // to text.
        val counts = runBlocking(Dispatchers.IO) {
            cards().map { card -> card.information.first { it.isNotEmpty() }.map { it.value.getString(context).toString() } }
        }
        // The stored stations all hold 0 bikes and 0 stands, yet BS01 shows 8 and 12, so the
        // counts come from the stub rather than from the saved favourite.
        assertEquals(listOf(listOf("0", "12"), listOf("8", "12")), counts)

        // each card on the home names its station under its operator
        MenuTestApp.until { ComposeTaps.texts(homeView).containsAll(listOf("Quai Vert", "Gare Centrale")) }
        // Lists each Compose node's texts; the check expects one node whose first three texts are
        // the operator, the type and the station name.
        val drawn = ComposeTaps.nodes(homeView).map { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        assertTrue(drawn.toString(), listOf("VéloVal", "Bike sharing station", "Quai Vert") in drawn.map { it.take(3) })

        // the top card's menu button: it can only be deleted or moved down
        ComposeTaps.nodes(homeView).first { "Quai Vert" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            .children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the BottomSheetMenu fragment appear before it is looked up by its tag.
        MenuTestApp.settle()
        val menu = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()
        // The top card offers no "Move up"; labels outside the three moves are filtered out.
        assertEquals(listOf("Delete", "Move down"), MenuTestApp.texts(menu).filter { it in setOf("Delete", "Move up", "Move down") })
        find(menu, "Move down")!!.performClick()
        // After "Move down", the two cards trade places in the collected list.
        MenuTestApp.until { cards().map { it.description } == listOf("Gare Centrale", "Quai Vert") }

        // a tapped card opens its station's detail on the home
        ComposeTaps.tap(homeView, "Gare Centrale")
        val detail = home.home(app).binding!!.aroundMeDetail
        MenuTestApp.until { detail.isShown && "12 free stands" in MenuTestApp.texts(detail) }
        assertTrue(MenuTestApp.texts(detail).toString(), MenuTestApp.texts(detail).containsAll(listOf("Gare Centrale", "12 free stands")))
    }

    /**
     * A favourite with zero counts, no distance and an empty status; the card's live values must
     * come from the network.
     */
    private fun station(id: String, name: String) = Place.BikeSharingStation(
        id = id, gisTypeId = null, latLng = LatLng(45.76, 4.84), distance = null, name = name, description = null,
        operatorId = "VELOVAL", bikes = 0, stands = 0, capacity = 0, ebikes = 0, mechanicalBikes = 0, actions = emptyList(), status = ""
    )

    /**
     * Searches depth-first for a TextView whose text matches exactly, then returns it or its
     * nearest ancestor that has a click listener; first throws if no view in that chain has one.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        // Returns the first match among the children in order, or null when the subtree has none.
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
