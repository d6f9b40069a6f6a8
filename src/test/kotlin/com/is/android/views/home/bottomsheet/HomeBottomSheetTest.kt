package com.`is`.android.views.home.bottomsheet

import com.calberio.core.feature.home.HomeItem
import com.calberio.core.utilities.result.getOrNull
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository
import com.`is`.android.data.userjourney.model.TripStatus
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.domain.ISStopArea
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.components.layouts.modeline.ModesLinesFlowLayout
import com.`is`.android.views.home.bottomsheet.adapter.Favorite
import com.`is`.android.views.home.bottomsheet.adapter.FavoriteSchedule
import com.`is`.android.views.home.bottomsheet.adapter.FavoriteScheduleHeader
import com.`is`.android.views.home.bottomsheet.adapter.JourneyPathItem
import com.`is`.android.views.home.bottomsheet.adapter.toModeLineSectionsList
import com.`is`.android.views.home.bottomsheet.adapter.Recent
import com.`is`.android.views.home.bottomsheet.adapter.UnsetFavorite
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTod
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTodHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule as StoredSchedule

/**
 * The legacy home bottom sheet's list, filled by its view model in the launched app (the
 * user not signed in: favourites kept on the device) against the stub: favourite places and the
 * recent searches that fit beside them, favourite schedules with their next departure and their
 * line's current disruption, and the on-demand trips of today or tomorrow.
 */
@RunWith(RobolectricTestRunner::class)
class HomeBottomSheetTest {

    @After
    fun stop() {
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun place(id: String, type: ISPlace.Type, icon: FavoritePlace.Icon, label: String, lat: Double, lon: Double) =
        FavoritePlaceRequest().apply {
            setId(id)
            setType(type)
            setPicto(icon)
            setLabel(label)
            setAddress(ISAddress().apply { setName(label); setLat(lat); setLon(lon); setCity("Valmont"); setPostCode("69001") })
        }

    private fun recent(id: String, name: String) = SearchPlace(id = id, gisTypeId = id, name = name, city = "Valmont", postalCode = null,
        latLng = LatLng(45.75, 4.85), type = "STOP_AREA", place = SearchPlace.PlaceType.STOPAREA)

    @Suppress("UNCHECKED_CAST")
    private fun schedule(scheduleId: String, line: String) = FavoriteSchedule(StoredSchedule().apply {
        id = scheduleId
        favoriteId = scheduleId
        favoriteType = FavoriteType.LINE_STOPAREA
        data.line = ISLine().apply { setId(line) }
        data.stopArea = ISStopArea().apply { setId("SA01"); setName("Gare Centrale") }
    } as IFavoriteSchedule<Any>)

    /** Runs [block] off the main thread while the main looper keeps running (some reads answer through it). */
    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        MenuTestApp.until { job.isCompleted }
        @OptIn(ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    private fun rows(items: List<HomeItem>) = items.map {
        when (it) {
            is Favorite -> "fav:${it.title}"
            is UnsetFavorite -> "unset:${it.favoriteIcon}"
            is Recent -> "recent:${it.title}"
            FavoriteScheduleHeader -> "schedules"
            is FavoriteSchedule -> "schedule:${it.favoriteSchedule.line?.id}:${it.disruptionCategory}/${it.disruptionCriticity}"
            UserJourneyTodHeader -> "trips"
            is UserJourneyTod -> "trip:${it.id}"
            else -> it.toString()
        }
    }

    /**
     * Home, an unset work slot and a starred stop leave room for two recents: the newest searches
     * not already favourites. A favourite saved without a position (the code's check) never
     * becomes a row. The tram and bus favourites at Gare Centrale get their next departure; only
     * the tram's line has a disruption going on (the bus's starts in three days). Of the trips,
     * only today's planned one is listed: a cancelled one, one next week and one whose date is
     * mistyped are left out, and the header goes with the last trip.
     */
    @Test
    fun theSheetListsFavouritesRecentsSchedulesAndTodaysTrips() {
        val app = MenuTestApp.launch("open_source_libraries")
        val koin = GlobalContext.get()
        val history = koin.get<PlaceRepository>()
        await {
            val favorites = koin.get<FavoriteRepository>()
            favorites.addFavoritePlaceAsync(place("home", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Maison", 45.77, 4.83))
            favorites.addFavoritePlaceAsync(place("nowhere", ISPlace.Type.ADDRESS, FavoritePlace.Icon.STAR, "Nulle part", 0.0, 0.0))
            favorites.addFavoritePlaceAsync(place("SA01", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Gare Centrale", 45.76, 4.84))
        }
        listOf(recent("SA05", "Université"), recent("SA01", "Gare Centrale"), recent("SA02", "Place des Tilleuls"), recent("SA03", "Parc des Berges")).forEach {
            history.addItem(it)
            Thread.sleep(20)
        }
        @Suppress("DEPRECATION")
        MenuTestApp.until { runBlocking { history.getRecentPlaceItems() }.getOrNull()?.size == 4 }

        val viewModel = HomeBottomSheetViewModel(app.applicationContext, koin.get(), koin.get(), koin.get())
        await {
            val saved = history.getFavoriteItems().getOrNull().orEmpty().mapNotNull { runCatching { Favorite(it) }.getOrNull() }
            viewModel.updateHomeItemList { it.addAll(saved); it.add(1, UnsetFavorite(FavoritePlace.Icon.WORK)) }
            val recents = viewModel.getRecentItemsList(viewModel.homeItems.value)
            viewModel.updateHomeItemList { it.addAll(recents) }
        }
        // The saved favourites in the store's order, then the recents: the newest first.
        assertEquals(setOf("fav:Maison", "unset:WORK", "fav:Gare Centrale"), rows(viewModel.homeItems.value).take(3).toSet())
        assertEquals(listOf("recent:Parc des Berges", "recent:Place des Tilleuls"), rows(viewModel.homeItems.value).drop(3))

        await { viewModel.updateListWithFavoriteDepartures(listOf(schedule("F1", "T1"), schedule("F2", "12"))) }
        assertEquals(listOf("schedules", "schedule:T1:WORK/CRITICAL", "schedule:12:null/null"), rows(viewModel.homeItems.value).drop(5))
        viewModel.homeItems.value.filterIsInstance<FavoriteSchedule>().forEach { assertNotNull(it.nextDeparture?.timestamp) }

        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        // Today as the framework's date checks see it (the sandbox's clock).
        val now = Date(ShadowSystem.currentTimeMillis())
        val trips = listOf(
            UserJourneyTod("UJ-today", format.format(now), TripStatus.PLANNED),
            UserJourneyTod("UJ-cancelled", format.format(now), TripStatus.CANCELLED),
            UserJourneyTod("UJ-next-week", format.format(Date(now.time + 7 * 24 * 3600 * 1000L)), TripStatus.PLANNED),
            UserJourneyTod("UJ-mistyped", "demain 8h", TripStatus.PLANNED),
        )
        runBlocking { viewModel.getTodUserJourneys(trips) }
        MenuTestApp.settle()
        assertEquals(listOf("trips", "trip:UJ-today"), rows(viewModel.homeItems.value).drop(8))
        // The stub knows no such user journey: its live state stays empty.
        assertNull((viewModel.homeItems.value.last() as UserJourneyTod).liveService.value)

        runBlocking {
            viewModel.getTodUserJourneys(trips.drop(1))
            viewModel.updateListWithFavoriteDepartures(emptyList())
        }
        assertEquals(5, viewModel.homeItems.value.size)
    }

    /**
     * A journey's path: bus 12 (disrupted by works), bus 34, tram T1. One bus icon for the two bus
     * lines, a dot then the tram icon; cut to two entries, the "..." badge closes the row; a limit
     * of zero shows nothing.
     */
    @Test
    fun aPathGroupsLinesByModeAndMarksWhatIsCutOff() {
        fun line(id: String) = Line().apply { setId(id); setSname(id) }
        val path = listOf(
            ModeLineItem(Modes.BUS, line = line("12"), disruption = Disruption(category = "WORK", criticity = "CRITICAL")),
            ModeLineItem(Modes.BUS, line = line("34")),
            ModeLineItem(Modes.TRAMWAY, line = line("T1")),
        )
        fun names(items: List<JourneyPathItem>) = items.map {
            when (it) {
                is JourneyPathItem.ModeIcon -> "mode:${it.mode}"
                is JourneyPathItem.LineItem -> "line:${it.line.id}" + if (it.showDisruption) "!" else ""
                is JourneyPathItem.Divider -> "dot"
                is JourneyPathItem.ShowMore -> "..."
                else -> it.toString()
            }
        }
        assertEquals(listOf("mode:BUS", "line:12!", "line:34", "dot", "mode:TRAMWAY", "line:T1"), names(path.toModeLineSectionsList(true, 5)))
        val cut = path.toModeLineSectionsList(true, 2)
        assertEquals(listOf("mode:BUS", "line:12!", "line:34", "..."), names(cut))
        assertEquals(com.calberio.core.R.drawable.ic_critical_construction, (cut[1] as JourneyPathItem.LineItem).disruptionImageRes)
        assertEquals(emptyList<JourneyPathItem>(), path.toModeLineSectionsList(true, 0))
    }

    /** The flow layout of a path cut to two lines a mode: a third bus line ends the row with the "..." badge. */
    @Test
    fun aFlowLayoutPathEndsWithTheBadgeOfItsHiddenLine() {
        fun line(id: String) = Line().apply { setId(id); setSname(id) }
        val layout = ModesLinesFlowLayout(org.robolectric.RuntimeEnvironment.getApplication())
        layout.setLimitItems(true, 2)
        layout.setItems(listOf("12", "34", "56").map { ModeLineItem(Modes.BUS, line = line(it)) })
        assertEquals(4, layout.childCount) // the three bus groups and the badge
    }
}
