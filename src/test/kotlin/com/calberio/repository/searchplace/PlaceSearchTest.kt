/*
 * Builds a place search over a Retrofit PlaceService at the local server, an in-memory
 * SearchDatabase, and a network with one VELOVAL brand and search sections turned on. The local
 * source takes its favourites manager from the global Koin. The repository joins that source with
 * the remote one, and GetSearchItemsRemoteUseCase turns the results into headers and places.
 * Geocoding uses a separate repository over the same service. After each test, the static
 * singletons of the favourites and alerting managers are reset by reflection.
 */
package com.calberio.repository.searchplace

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.StubServer
import com.calberio.repository.searchplace.api.PlaceService
import com.calberio.repository.searchplace.data.DefaultGeocodingRepository
import com.calberio.repository.searchplace.data.DefaultPlaceRepository
import com.calberio.repository.searchplace.data.PlaceLocalDataSource
import com.calberio.repository.searchplace.data.PlaceRemoteDataSource
import com.calberio.repository.searchplace.data.PositionRemoteDataSource
import com.calberio.repository.searchplace.util.SearchDatabase
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.domain.GetSearchItemsRemoteUseCase
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A text finds several places of the stub backend, listed in sections of the configured order
 * with their brand and commercial modes, and the result list's id is kept; one kind only narrows
 * them, an unknown text finds none and an empty one is refused. The place at a map position comes
 * from the same service.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    private val server = StubServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries lets the place DAO run on the test thread without Room's main-thread
     * check rejecting it.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, SearchDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The brand name asserted for the bike-sharing station, "VéloVal", matches the one entry of
     * this map. useSectionsInPlacesSearch is set so the results are grouped under headers.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)),
            brands = mapOf("VELOVAL" to AppNetwork.Operator(id = "VELOVAL", name = "VéloVal")),
            layouts = AppNetwork.Layouts(useSectionsInPlacesSearch = true))
    }

    /** The favourites manager and the alerting client it syncs with are process-wide and hold this test's Koin: forget them. */
    @After
    fun stop() {
        db.close()
        server.close()
        // The private static field "instance" needs isAccessible before it can be written.
        // Field.set with a null receiver writes a static field, so both singletons become null.
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun aTextFindsSeveralPlacesInSectionsAnUnknownOneNoneAndAnEmptyOneIsRefused() = runBlocking {
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(PlaceService::class.java)
        val io = CoroutinesDispatcherProvider(Dispatchers.IO, Dispatchers.IO, Dispatchers.IO)
        // The favourites manager is resolved from the global Koin rather than built here. This is
        // why the cleanup after the test clears the singleton it holds.
        val local = PlaceLocalDataSource(GlobalContext.get().get<FavoritesManagerImpl>(), db.placeDao(), io)
        val repository = DefaultPlaceRepository(context.resources, local,
            PlaceRemoteDataSource(service, network, FusedLocationClient(context, network)), network)
        val search = GetSearchItemsRemoteUseCase(repository, context.resources, network)

        // Sections in the configured order: the stop first, then the other kinds the text matches.
        val found = (search(emptyList(), "gare") as Result.Success).data
        // filterIsInstance keeps the headers in list order, so the assertion checks the order of
        // the sections as well as which ones appear.
        val headers = found.filterIsInstance<SearchItem.Header>().map { it.id }
        assertEquals(listOf("STOPAREA", "POINTOFINTEREST", "BIKESHARINGSTATION", "CARSHARING", "PARK"), headers)
        val places = found.filterIsInstance<SearchItem.Place>()
        assertEquals("Gare Centrale", places.first().name)
        // The commercial mode names are compared as a list, so their order matters as well as
        // their content.
        assertEquals(listOf("Bus", "Métro", "Tram"), places.first().commercialModes.map { it.name })
        assertEquals("VéloVal", places.single { it.placeType == SearchPlace.PlaceType.BIKESHARINGSTATION }.brand?.name)
        // cachedResultId is set by the search just made; only its "R-" prefix is checked.
        assertTrue(repository.cachedResultId.startsWith("R-"))

        // With the type set to STOPAREA, only the stop area SA01 remains among the places.
        assertEquals(listOf("SA01"), (search(emptyList(), "gare", type = SearchPlace.PlaceType.STOPAREA) as Result.Success)
            .data.filterIsInstance<SearchItem.Place>().map { it.id })
        // An unknown text still gives Result.Success, but with no items at all, not even headers.
        assertEquals(emptyList<SearchItem>(), (search(emptyList(), "Zanzibar") as Result.Success).data)
        // An empty text comes back as Result.Error with code 400 rather than as an empty success.
        assertEquals(400, (search(emptyList(), "") as Result.Error).code)

        val geocoding = DefaultGeocodingRepository(PositionRemoteDataSource(service, network))
        // Reverse geocoding of this position returns the point of interest with the name expected
        // here.
        assertEquals("Médiathèque Jules Verne", (geocoding.getPlace(LatLng(45.7661, 4.8342)) as Result.Success).data.name)
    }
}
