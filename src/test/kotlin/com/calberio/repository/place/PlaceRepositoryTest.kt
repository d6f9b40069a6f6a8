/*
 * Wires DefaultPlaceRepository from a Retrofit PlaceService at the local server's V3 path, the
 * fixed network, and a dispatcher provider with every slot on IO. Each store is then read with
 * fresh, which skips any cached value and fetches, so every assertion reflects the server's answer
 * for that key. Unknown ids fail in two ways: the charging station store throws, while
 * upcomingDepartures wraps the failure in a Result.
 */
package com.calberio.repository.place

import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.place.api.PlaceService
import com.calberio.repository.place.data.DefaultPlaceRepository
import com.calberio.repository.place.data.POIQuery
import com.calberio.repository.place.data.PlaceRemoteDataSource
import com.calberio.repository.place.data.UpcomingDeparturesKey
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The place stores read the stub backend's places by kind and id (a stop area and its stop points,
 * a bike station, the points of interest around a position, a stop's next departures); an id the
 * server does not know fails the store request, and unknown departures come back as an error value.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceRepositoryTest {

    private val server = StubServer()
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }

    @After
    fun stop() = server.close()

    @Test
    fun placesOfEachKindComeFromTheirEndpoint() = runBlocking {
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(PlaceService::class.java)
        // All three dispatcher slots are IO, so the data source's network calls never run on the
        // test thread.
        val io = CoroutinesDispatcherProvider(Dispatchers.IO, Dispatchers.IO, Dispatchers.IO)
        val repository = DefaultPlaceRepository(PlaceRemoteDataSource(service, network, io), ApplicationProvider.getApplicationContext())

        assertEquals("Gare Centrale", repository.stopArea.fresh("SA01").name)
        val stopPoints = repository.stopPointsInStopArea.fresh("SA01")
        // The stop area SA01 is expected to hold six stop points.
        assertEquals(6, stopPoints.size)
        // The first stop point's id comes from the previous store's answer, so the expected line
        // list depends on the order in which that store returns the stop points.
        assertEquals(listOf("A"), repository.stopPointLines.fresh(stopPoints.first().id).map { it.id })
        assertEquals(8, repository.bikeSharingStation.fresh("BS01").bikes)
        // The query is a position plus a radius of 300. The expected list fixes both which points
        // of interest fall inside and the order they come back in.
        val around = repository.pointsOfInterest.fresh(POIQuery(LatLng(45.766, 4.834), 300))
        assertEquals(listOf("POI01", "POI04"), around.map { it.id })

        val departures = repository.upcomingDepartures.fresh(UpcomingDeparturesKey("SA01", lineId = "T1"))
        assertTrue((departures as Result.Success).data.first.isNotEmpty())
        // An unknown stop area does not throw here. The store returns Result.Error carrying the
        // HTTP status 404.
        val unknown = repository.upcomingDepartures.fresh(UpcomingDeparturesKey("SA99")) as Result.Error
        assertEquals(404, unknown.code)
        // For the charging station store, an unknown id makes fresh throw, and runCatching turns
        // that into a failure to assert on.
        assertTrue(runCatching { repository.chargingStation.fresh("CH1") }.isFailure)
    }
}
