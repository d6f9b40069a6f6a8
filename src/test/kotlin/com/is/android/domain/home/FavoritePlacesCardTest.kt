package com.`is`.android.domain.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.ncapdevi.fragnav.ComposeTaps
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.utilities.result.getOrNull
import com.calberio.features.Search
import com.calberio.homearoundme.widgets.favorites.ui.Divider
import com.calberio.homearoundme.widgets.favorites.ui.Favorite
import com.calberio.homearoundme.widgets.favorites.ui.Recent
import com.calberio.homearoundme.widgets.favorites.ui.UnsetFavorite
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.place.Poi
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.model.feature.homearoundme.WidgetItem
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.route.RouteTestApp
import com.calberio.route.ui.RouteFragment
import androidx.viewpager2.widget.ViewPager2
import com.calberio.search.ui.SearchActivity
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList
import com.calberio.core.R as CoreR
import com.calberio.search.R as SearchR
import com.calberio.route.R as RouteR

/**
 * The home's favourite places card as the Application's Koin provides it (the user not
 * signed in: favourites kept on the device), its menus and unset slot used on a screen of the
 * launched app, and the favourite place editor that the slot opens.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritePlacesCardTest {

    private val scope = CoroutineScope(Dispatchers.IO)
    private val sections = CopyOnWriteArrayList<Section?>()
    private lateinit var app: MainCalbeRio

    @After
    fun stop() {
        scope.cancel()
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun place(id: String, type: ISPlace.Type, icon: FavoritePlace.Icon, label: String, address: String, lat: Double, lon: Double) =
        FavoritePlaceRequest().apply {
            setId(id)
            setType(type)
            setPicto(icon)
            setLabel(label)
            setAddress(ISAddress().apply { setName(address); setLat(lat); setLon(lon); setCity("Valmont"); setPostCode("69001") })
        }

    private fun recent(id: String, name: String) = SearchPlace(id = id, gisTypeId = id, name = name, city = "Valmont", postalCode = null,
        latLng = LatLng(45.75, 4.85), type = "STOP_AREA", place = SearchPlace.PlaceType.STOPAREA)

    private fun items(): List<WidgetItem> = (sections.lastOrNull() as? DataSection)?.data.orEmpty()

    private fun rows() = items().map {
        when (it) {
            is Favorite -> "fav:${it.title}"
            is UnsetFavorite -> "unset:${app.getString(it.titleRes)}"
            is Recent -> "recent:${it.title}"
            is Divider -> "divider"
            else -> it.toString()
        }
    }

    private fun fragment() = app.navController.getCurrentFragment() as NavigationFragment

    /** A saved home, two starred favourites (one without a position) and three recent searches, then [more]. */
    private fun start(vararg more: SearchPlace) {
        app = MenuTestApp.launch("open_source_libraries")
        val favorites = GlobalContext.get().get<FavoriteRepository>()
        val history = GlobalContext.get().get<PlaceRepository>()
        runBlocking(Dispatchers.IO) {
            favorites.addFavoritePlaceAsync(place("home", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Maison", "1 rue des Lilas", 45.77, 4.83))
            favorites.addFavoritePlaceAsync(place("nowhere", ISPlace.Type.ADDRESS, FavoritePlace.Icon.STAR, "Nulle part", "", 0.0, 0.0))
            favorites.addFavoritePlaceAsync(place("SA01", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Gare Centrale", "Gare Centrale", 45.76, 4.84))
        }
        listOf(recent("SA05", "Université"), recent("SA01", "Gare Centrale"), recent("SA03", "Parc des Berges")).plus(more).forEach {
            history.addItem(it)
            Thread.sleep(20)
        }
        @Suppress("DEPRECATION")
        MenuTestApp.until { runBlocking { history.getRecentPlaceItems() }.getOrNull()?.size == 3 + more.size }
        val card = GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == HomePanelsV2.FAVOURITE_PLACES }
        scope.launch { card().collect { sections += it } }
        MenuTestApp.until { items().any { it is Recent } }
    }

    /**
     * Home slot, unset work slot, the starred favourite (the one without a position is skipped and
     * its row goes to the history), a divider, then the newest recents not already favourites; the
     * Delete entry of the favourite's menu removes it, and a third recent takes its row. The home
     * deleted, its empty slot's Add asks a place in the search (a point of interest): the slot shows
     * the place's name; the work slot given the same place, home and work both stay.
     */
    @Test
    fun theCardListsHomeWorkFavouritesAndRecentsAndItsMenuDeletesAFavouriteAndTheHomeSlotTakesAPlace() {
        start()
        assertEquals(listOf("fav:Maison", "unset:Work", "fav:Gare Centrale", "divider", "recent:Parc des Berges", "recent:Université"), rows())
        val home = items().first() as Favorite
        assertEquals("1 rue des Lilas, Valmont (69001)", home.description)

        (items().single { it is Favorite && it.title == "Gare Centrale" } as Favorite).onMoreOptionsClicked(fragment())
        MenuTestApp.settle()
        val sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView()
        // First of the two starred rows (the one without a position counts): down, no up.
        val entries = listOf(CoreR.string.reorder_up, CoreR.string.reorder_down, CoreR.string.edit, CoreR.string.rename, CoreR.string.delete).map { app.getString(it) }
        assertEquals(entries.drop(1), MenuTestApp.texts(sheet).filter { it in entries })
        find(sheet, app.getString(CoreR.string.delete))!!.performClick()
        MenuTestApp.until { "fav:Gare Centrale" !in rows() }
        assertEquals(listOf("fav:Maison", "unset:Work", "divider", "recent:Parc des Berges", "recent:Gare Centrale", "recent:Université"), rows())

        // the home deleted from its menu, its empty slot's Add: the place chosen in the search fills the slot under its name
        (items().first() as Favorite).onMoreOptionsClicked(fragment())
        MenuTestApp.settle()
        find(app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView(), app.getString(CoreR.string.delete))!!.performClick()
        MenuTestApp.until { rows().first() == "unset:Home" }
        pick((items().first() as UnsetFavorite).onAddFavoriteClicked, "Médiathèque")
        MenuTestApp.until { rows().first() == "fav:Home" }
        assertEquals("Médiathèque Jules Verne, Valmont", (items().first() as Favorite).description?.trim())
        // the work slot given the same place: home and work both kept
        pick((items()[1] as UnsetFavorite).onAddFavoriteClicked, "Médiathèque")
        MenuTestApp.until { "fav:Work" in rows() }
        assertEquals(listOf("fav:Home", "fav:Work"), rows().take(2))
        assertTrue((items()[1] as Favorite).description!!.contains("Médiathèque Jules Verne"))
    }

    /**
     * A point of interest of the recent searches starred from its row's menu (Add to favourites, the
     * name proposed) is listed among the favourites under its name; a tap on it searches a route to
     * it, from an origin asked in the place search when no position is known.
     */
    @Test
    fun aStarredPointOfInterestIsListedAndATapSearchesARouteToIt() {
        start(SearchPlace(id = "POI04", gisTypeId = "POI04", name = "Mairie de Valmont", city = "Valmont", postalCode = null,
            latLng = LatLng(45.7675, 4.8336), type = "POINTOFINTEREST", place = SearchPlace.PlaceType.POINTOFINTEREST, address = "1 place de l'Hôtel de Ville"))
        MenuTestApp.until { "recent:Mairie de Valmont" in rows() }
        (items().single { it is Recent && it.title == "Mairie de Valmont" } as Recent).onMoreOptionsClicked(fragment())
        MenuTestApp.settle()
        find(app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)!!.requireView(), app.getString(CoreR.string.add_to_favorite))!!.performClick()
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        MenuTestApp.until { "fav:Mairie de Valmont" in rows() }
        assertEquals(listOf("fav:Maison", "unset:Work", "fav:Mairie de Valmont", "fav:Gare Centrale"), rows().take(4))

        pick((items().single { it is Favorite && it.title == "Mairie de Valmont" } as Favorite).onFavoriteClicked, "Gare Centrale")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? RouteFragment)?.view?.findViewById<ViewPager2>(RouteR.id.viewPager)?.adapter != null }
        val header = ComposeTaps.texts(app.window.decorView)
        assertTrue(header.toString(), header.any { it.startsWith("Gare Centrale") } && header.any { it.startsWith("Mairie de Valmont") })
        val journeys = RouteTestApp.page(app.navController.getCurrentFragment() as RouteFragment, 0) { texts -> texts.any { it.endsWith(" €") } }
        assertTrue(journeys.toString(), journeys.any { it.endsWith(" €") } && "No journey found" !in journeys)
    }

    /** Taps a row by [tap] and picks the first place named [name] in the place search that opens. */
    private fun pick(tap: (NavigationFragment) -> Unit, name: String) {
        tap(fragment())
        MenuTestApp.settle()
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivityForResult.intent).setup().get()
        search.findViewById<EditText>(SearchR.id.searchEditText).setText(name)
        val list = search.findViewById<RecyclerView>(SearchR.id.searchRecyclerView)
        fun places() = (0 until list.childCount).map(list::getChildAt)
        MenuTestApp.until { places().any { MenuTestApp.texts(it).any { text -> text.startsWith(name) } } }
        places().first { MenuTestApp.texts(it).any { text -> text.startsWith(name) } }.performClick()
    }

    /**
     * The unset work slot's add button, tapped on the drawn section, opens the editor for work; the place chosen in the search is saved as
     * work and fills the slot. An editor for a second home is refused: the error dialog shows and
     * the editor stays open.
     */
    @Test
    fun theWorkSlotOpensTheEditorWhichSavesWorkAndRefusesASecondHome() {
        start()
        // the home's favourite places feature turned off in the settings: an empty slot opens the editor
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("feature_home_favorite_places", false).commit()
        // The section drawn as the home draws it: each row composed with the screen's fragment.
        val section = items()
        val drawn = ComposeView(app).apply {
            setContent { Column { section.forEach { it.ComposableItem(PaddingValues(0.dp), fragment()) } } }
        }
        app.addContentView(drawn, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        MenuTestApp.settle()
        assertTrue(ComposeTaps.texts(drawn).containsAll(listOf("Maison", "Work", "Gare Centrale", "Parc des Berges", "Université")))
        ComposeTaps.tap(drawn, app.getString(CoreR.string.home_bottom_sheet_favorite_place_add))
        val opened = shadowOf(app).nextStartedActivityForResult
        assertEquals(FavoriteDestinationCreateActivity::class.java.name, opened.intent.component!!.className)

        val editor = Robolectric.buildActivity(FavoriteDestinationCreateActivity::class.java, opened.intent).setup().get()
        choose(editor, Poi("Hôtel de Ville", city = "Valmont", address = "2 place du Marché", latLng = LatLng(45.764, 4.835), id = "adr-2"))
        editor.findViewById<Button>(com.`is`.android.R.id.favorite_destination_save).performClick()
        MenuTestApp.until { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        MenuTestApp.until { "fav:Work" in rows() }
        assertEquals(listOf("fav:Maison", "fav:Work", "fav:Gare Centrale"), rows().take(3))

        val secondHome = Robolectric.buildActivity(FavoriteDestinationCreateActivity::class.java,
            Intent(opened.intent).putExtra("favorite-destination-icon", FavoritePlace.Icon.HOME.name)).setup().get()
        choose(secondHome, Poi("Autre maison", latLng = LatLng(45.70, 4.80), id = "adr-3"))
        secondHome.findViewById<Button>(com.`is`.android.R.id.favorite_destination_save).performClick()
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(app.getString(CoreR.string.dialog_favorite_place_error_title)))
        assertFalse(secondHome.isFinishing)
        assertEquals(1, rows().count { it == "fav:Maison" })
    }

    /** Taps "Choose a place" and picks [poi] in the place search that opens. */
    private fun choose(editor: FavoriteDestinationCreateActivity, poi: Poi) {
        Search.searchListener = null
        editor.findViewById<Button>(com.`is`.android.R.id.favorite_destination_choose).performClick()
        MenuTestApp.until { Search.searchListener != null }
        Search.searchListener!!.onPoiSelected(poi)
        MenuTestApp.until { editor.findViewById<TextView>(com.`is`.android.R.id.favorite_destination_place).text.startsWith(poi.name) }
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
