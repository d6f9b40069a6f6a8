/*
 * Pairs an online data source on a Retrofit BIService with a local data source on an in-memory
 * Room BIDatabase. Every repository the test builds shares that database. Because the database
 * outlives each repository, events saved through one that points at a dead address are still
 * pending when a second repository, aimed at the live stub server, sends them. The network manager
 * is a fixed object with id 1, passed to the online source.
 */
package com.calberio.repository.bicollector

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.bicollector.api.BIService
import com.calberio.repository.bicollector.data.BIDatabase
import com.calberio.repository.bicollector.datasources.BIOnlineDataSource
import com.calberio.repository.bicollector.datasources.BiLocalDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import java.net.ServerSocket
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
 * BI: usage events are kept in the BI Room database, then sent in batches to the stub
 * backend; while the server cannot be reached they stay stored and go with the next send.
 */
@RunWith(RobolectricTestRunner::class)
class BICollectorTest {

    private val server = StubServer()
    /**
     * The database lives only in memory, so its contents vanish when stop closes it and nothing
     * carries over to other tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), BIDatabase::class.java).build()
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }

    /**
     * Each call builds a new repository over the same db, which is what lets the second one see
     * the first one's events.
     */
    private fun repository(url: String) = BIRepository(
        BIOnlineDataSource(network, Retrofit.Builder().baseUrl(url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(BIService::class.java)),
        BiLocalDataSource(db.biDao()))

    @After
    fun stop() {
        db.close()
        server.close()
    }

    @Test
    fun eventsAreKeptUntilTheServerTookThem() = runBlocking {
        // Binds an ephemeral port, records its number and closes the socket at once. This gives a
        // local address with no listener, so the send fails with a connection error.
        val closedPort = ServerSocket(0).use { it.localPort }
        val offline = repository("http://127.0.0.1:$closedPort/")
        offline.saveEvent("VIEW_PLACE", "search", mapOf("placeId" to "SA01"))
        offline.saveEvent("VIEW_JOURNEY", null, mapOf("from" to "SA01", "to" to "SA10"))
        offline.saveEvent("START_JOURNEY", null, emptyMap())
        // The failed send leaves all three saved events in the database.
        assertTrue(offline.sendEvents() is Result.Error)
        assertEquals(3, offline.pendingEvents())

        val online = repository(server.url)
        // With batchSize 2 the three events need more than one batch; the success value counts all
        // 3 as sent, and none stay pending.
        assertEquals(Result.Success(3), online.sendEvents(batchSize = 2))
        assertEquals(0, online.pendingEvents())
    }
}
