/*
 * Builds one DefaultJourneyRepository per test by hand. Its parts are a Retrofit JourneyService
 * pointed at the local server, a fixed network, and the avoid, favourite and recent DAOs of an
 * in-memory journey database. The tag manager's arguments and the last constructor argument are
 * null. Searches are keyed by a mode string such as "TRANSPORT" or "WALK", and getJourney,
 * getCachedJourney and the roadmap call for that mode read what requestJourney produced. The
 * database and server are closed after each test.
 */
package com.calberio.repository.journey

import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.JourneysContainer
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.repository.StubServer
import com.calberio.repository.journey.api.JourneyService
import com.calberio.repository.journey.data.AvoidJourneyDataSource
import com.calberio.repository.journey.data.DefaultJourneyRepository
import com.calberio.repository.journey.data.FavoriteJourneyDataSource
import com.calberio.repository.journey.data.JourneyRemoteDataSource
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.RecentJourneyDataSource
import com.calberio.repository.journey.data.dao.JourneyDatabase
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdktagmanager.SDKTagManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.TimeZone

/**
 * Route searches through the journey repository against the stub backend (several journeys
 * between two places, an unknown stop area as an error that clears the mode's cache), and the
 * favourite journeys and avoided lines kept in the journey Room database.
 */
@RunWith(RobolectricTestRunner::class)
class JourneyRepositoryTest {

    private val server = StubServer()
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }
    /**
     * allowMainThreadQueries lets the DAOs run on the runBlocking thread without Room's
     * main-thread check rejecting the queries.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), JourneyDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repository = DefaultJourneyRepository(
        SDKTagManager(null, null, null),
        JourneyRemoteDataSource(
            Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .build().create(JourneyService::class.java),
            network
        ),
        network,
        AvoidJourneyDataSource(db.avoidJourneyDao()),
        FavoriteJourneyDataSource(db.favoriteJourneyDao()),
        RecentJourneyDataSource(db.recentJourneyDao()),
        Gson(),
        null
    )

    /**
     * Every request goes to the same destination, "Parc"; only the origin changes between tests.
     */
    private fun request(from: Poi) = JourneyRequest(
        from = JourneyRequest.From(from),
        to = JourneyRequest.To(Poi(name = "Parc", latLng = LatLng(45.7485, 4.8545)))
    )

    @After
    fun stop() {
        db.close()
        server.close()
    }

    @Test
    fun aSearchBetweenTwoPlacesGivesSeveralJourneysAndAnUnknownStopAnError() = runBlocking {
        val result = repository.requestJourney("TRANSPORT", request(Poi(name = "Croix", latLng = LatLng(45.7735, 4.8290))))
        val journeys = (result as Result.Success).data.firstJourney().journeys
        assertTrue(journeys.size > 1)
        // Journeys that ride no vehicle are filtered out first. Each remaining journey must use
        // line A in at least one of its paths.
        assertTrue(journeys.filter { j -> j.paths.any { it.vehicleJourney != null } }.all { j -> j.paths.any { it.vehicleJourney?.line?.id == "A" } })
        assertEquals(result, repository.getJourney("TRANSPORT").first())
        // journeys[1] is the second journey of the result, which the roadmap call below must
        // report as index 1.
        val id = journeys[1].id
        assertEquals(id, repository.getCachedJourney(id)?.id)
        assertEquals(1, repository.startRoadMapWithJourneyItem("TRANSPORT", id)?.index)
        assertTrue(repository.requestAndUpdateJourneyShape(id, "TRANSPORT") is Result.Success)
        // After the shape request, each path of the cached journey carries shapes. This shows the
        // update was written back into the cache rather than only returned.
        assertTrue(repository.getCachedJourney(id)!!.paths.all { it.shapes.isNotEmpty() })

        val unknown = Poi(name = "?", latLng = LatLng(45.7, 4.8), id = "SA99", type = "STOP_AREA")
        // The failing search uses the same mode as the first one. It also drops that mode's cached
        // journeys, so the id found earlier no longer resolves.
        assertTrue(repository.requestJourney("TRANSPORT", request(unknown)) is Result.Error)
        assertNull(repository.getCachedJourney(id))
    }

    @Test
    fun aSearchForLaterLeavesAtTheChosenTimeOnADeviceOutsideUtc() = runBlocking {
        val zone = TimeZone.getDefault()
        // Moving the default zone two hours east of UTC makes a date sent or read as local time
        // differ from its instant. The finally block restores the zone for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        try {
            // in two hours, on a whole second (the date travels to the second)
            val at = Date((System.currentTimeMillis() / 1000 + 7200) * 1000)
            val walk = request(Poi(name = "Croix", latLng = LatLng(45.7735, 4.8290)))
                .copy(dateTime = JourneyRequest.RouteDateType.DepartureAt(at))
            val result = repository.requestJourney("WALK", walk)
            assertEquals(at, (result as Result.Success).data.firstJourney().journeys.first().startDatetime)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun favouritesAndAvoidedLinesAreKeptInTheDatabase() = runBlocking {
        val from = Poi(name = "Croix", latLng = LatLng(45.7735, 4.8290))
        // The first favourite's origin, "Croix", and its departure date are checked below. The
        // favourites themselves are added with "{}", so those values come from this saved request.
        repository.saveLastRequest(request(from))
        listOf("a", "b", "c").forEach { repository.addFavoriteJourney(JourneyItem(it, "{}", JourneyType.FAVORITE)) }
        // Moving "c" from position 2 to 0 shifts the others down: a, b, c becomes c, a, b.
        repository.moveFavoriteJourney("c", 2, 0)
        val favourites = repository.getFavoriteJourneysAsFlow().first()
        assertEquals(listOf("c", "a", "b"), favourites.map { it.uuid })
        assertEquals("Croix", Gson().fromJson(favourites[0].fromPoi, Poi::class.java).name)
        assertNotNull(favourites[0].departureDate)

        // the app's Koin builds the same repository from its modules
        assertTrue(GlobalContext.get().get<JourneyRepository>() is DefaultJourneyRepository)

        // getAvoidLines returns this line under the id "A", and removing by that id empties the
        // list again.
        repository.avoidLine(AvoidLine("A", null, "A", null, null, "METRO", "E3001B", "FFFFFF"))
        assertEquals(listOf("A"), repository.getAvoidLines().map { it.id })
        repository.removeAvoidedLine("A")
        assertTrue(repository.getAvoidLines().isEmpty())
    }

    /** Scrolled to its end, the history shows each of 31 searches once. */
    @Test
    fun theHistoryShowsEachSearchOnce() = runBlocking {
        repeat(31) { repository.requestJourney("WALK", request(Poi(name = "Croix", latLng = LatLng(45.7735, 4.8290)))) }
        // A presenter whose event handling does nothing is enough to drive loads, because reading
        // an item near the end asks Paging for the next page. Dispatchers.Unconfined runs its work
        // on the calling thread.
        val history = object : PagingDataPresenter<JourneysContainer>(Dispatchers.Unconfined) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<JourneysContainer>) = Unit
        }
        // collectFrom does not return while the paging data stays live. It therefore runs in its
        // own coroutine and is cancelled once appending has ended.
        val shown = launch { history.collectFrom(repository.pagedJourneyHistory(0).first()) }
        withTimeout(20_000) {
            // The loop reads the last loaded item every 50 ms to request the next page, until
            // append reports end of pagination. withTimeout fails the test if that has not
            // happened after 20 s.
            while (history.loadStateFlow.value?.append?.endOfPaginationReached != true) {
                if (history.size > 0) history[history.size - 1]
                delay(50)
            }
        }
        shown.cancel()
        // Exactly 31 items at the end means every search appears once, with no page repeated or
        // skipped.
        assertEquals(31, history.size)
    }
}
