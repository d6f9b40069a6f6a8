package com.`is`.android.favorites

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.search.data.SearchPlace
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.domain.DefaultGetDefaultSearchItemsUseCase
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.search.domain.AddRecentItemToFavoritesLocalUseCase
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Through the program's Koin parts: places added to the favourites from the place search (the
 * user not signed in) are kept on the device by the favourites manager and read back by the
 * search, which offers them first (home ahead), then the places searched before; a second home is
 * refused as a duplicate.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritePlacesFromSearchTest {

    @After
    fun forgetProcessWideManagers() {
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun place(id: String, type: ISPlace.Type, icon: FavoritePlace.Icon, name: String, lat: Double, lon: Double) =
        FavoritePlaceRequest().apply {
            setId(id)
            setType(type)
            setPicto(icon)
            setLabel(name)
            setAddress(ISAddress().apply { setName(name); setLat(lat); setLon(lon); setCity("Valmont") })
        }

    /** Runs [block] on the main dispatcher (the favourites' LiveData are observed there), idling the main looper until it ends. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        val answer = CoroutineScope(Dispatchers.Main).async { block() }
        val until = System.currentTimeMillis() + 10_000
        while (!answer.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answer.getCompleted()
    }

    @Test
    fun placesAddedFromTheSearchAreKeptAndReadBack() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val search = GlobalContext.get().get<PlaceRepository>()
        val add = AddRecentItemToFavoritesLocalUseCase(search, context.resources)

        assertTrue(onMain { add(place("SA01", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Gare Centrale", 45.76, 4.84)) }.isSuccess)
        assertTrue(onMain { add(place("home", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Maison", 45.77, 4.83)) }.isSuccess)
        val second = onMain { add(place("home2", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Autre maison", 45.70, 4.80)) }
        assertEquals(409, (second as Result.Error).code)

        // The search offers them first (home ahead), then a recent place that is not a favourite.
        search.addItem(SearchPlace(id = "SA05", gisTypeId = "SA05", name = "Université", city = "Valmont", postalCode = null,
            latLng = LatLng(45.753, 4.848), type = "STOP_AREA", place = SearchPlace.PlaceType.STOPAREA))
        val defaults = DefaultGetDefaultSearchItemsUseCase(search)
        var offered = emptyList<SearchItem.Place>()
        for (attempt in 1..50) {
            offered = onMain { defaults(null, cached = true, hasNewFavoritePlaces = false, excludeUserPosition = true) }
                .getOrThrow().filterIsInstance<SearchItem.Place>()
            if (offered.size == 3) break
            Thread.sleep(20)
        }
        assertEquals(listOf("Maison", "Gare Centrale", "Université"), offered.map { it.name })
        assertEquals(listOf(SearchItem.Place.Icon.FAVORITE_HOME, SearchItem.Place.Icon.FAVORITE_OTHER), offered.take(2).map { it.icon })
        assertEquals(SearchItem.Place.Context.Recent, offered.last().context)
    }
}
