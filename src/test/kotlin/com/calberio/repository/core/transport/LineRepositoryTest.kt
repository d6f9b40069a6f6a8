/*
 * Builds DefaultLineRepository over a LineRemoteDataSource with a Retrofit V3 service and a fixed
 * network with id 1. getLinesStops, getLine and getTwitterFeed each return a Store keyed by line
 * id. fresh skips any cached value and fetches from the stub server, answering with a Result.
 */
package com.calberio.repository.core.transport

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Direction
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.line.DefaultLineRepository
import com.calberio.repository.core.data.line.LineRemoteDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.dropbox.android.external.store4.fresh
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
 * A line's stops by direction, its line answer and its X feed through the line repository against
 * the stub backend; a line without a feed gives an error value.
 */
@RunWith(RobolectricTestRunner::class)
class LineRepositoryTest {

    private val server = StubServer()
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }

    @After
    fun stop() = server.close()

    @Test
    fun aLinesStopsLineAndFeedComeFromTheServer() = runBlocking {
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java)
        val repository = DefaultLineRepository(LineRemoteDataSource(service, network))

        // Fetches T1's stops grouped by direction, one entry per direction.
        val directions = (repository.getLinesStops().fresh("T1") as Result.Success).data
        // The directions must come in this order, OUTWARD first, then RETURN.
        assertEquals(listOf(Direction.DirectionType.OUTWARD, Direction.DirectionType.RETURN), directions.map { it.direction })
        // The outward direction of T1 has 5 stop points.
        assertEquals(5, directions[0].stopPoints.size)
        // The return direction visits the same stop areas as the outward one, in reverse. stopArea
        // may be null, and such nulls are compared in place like any id.
        assertEquals(directions[0].stopPoints.map { it.stopArea?.id }, directions[1].stopPoints.map { it.stopArea?.id }.reversed())

        val line = (repository.getLine().fresh("T1") as Result.Success).data
        assertEquals("T1", line.lines.single().id)
        // The feed's Result.Success holds the feed address as a plain string.
        assertEquals("https://x.example/ValmontT1", (repository.getTwitterFeed().fresh("T1") as Result.Success).data)
        assertTrue(repository.getTwitterFeed().fresh("12") is Result.Error)
    }
}
