/*
 * Builds a home-widgets repository from a Retrofit V3 client and a fixed network, then reads two
 * pages of the news feed from the local server and one from an address where nothing listens. The
 * repository function takes the root URL, so the same wiring serves both the live server and the
 * unreachable one. The server is closed after each test.
 */
package com.calberio.repository.core.transport

import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.transport.home.DefaultHomeWidgetsRepository
import com.calberio.repository.core.data.transport.home.NewsFeedRequestKey
import com.calberio.repository.core.data.transport.home.RemoteHomeWidgetsDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mobilenativefoundation.store.store5.impl.extensions.get
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The home news feed through its repository against the stub backend, page by page; a feed the
 * server cannot be reached for shows empty instead of failing.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {

    private val server = StubServer()
    /**
     * Fixed network with id 1 and a position inside its bounds. The remote data source receives it
     * alongside the Retrofit service.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/". That is why "InstantCore/v3/"
     * ends in a slash and why the closed-port root given below ends in "/" as well.
     */
    private fun repository(url: String) = DefaultHomeWidgetsRepository(RemoteHomeWidgetsDataSource(
        Retrofit.Builder().baseUrl(url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java), network))

    @After
    fun stop() = server.close()

    @Test
    fun newsFeedComesPageByPageAndEmptyWithoutServer() = runBlocking {
        val feed = repository(server.url)
        val first = feed.newsFeed.get(NewsFeedRequestKey(page = 0, pageSize = 2))
        val second = feed.newsFeed.get(NewsFeedRequestKey(page = 1, pageSize = 2))
        assertEquals(2, first.articles.size)
        assertTrue(first.total > 2 && second.articles.isNotEmpty())
        // Comparing the count of distinct ids with the summed page sizes shows that page 1 repeats
        // no article from page 0. For example, two articles on each page must give a set of four
        // ids.
        assertTrue((first.articles + second.articles).map { it.id }.toSet().size == first.articles.size + second.articles.size)
        // newest first
        val dates = first.articles.map { it.publicationDate!! }
        assertEquals(dates.sortedDescending(), dates)

        // Binding port 0 lets the system pick a free port. The use block closes the socket at
        // once, leaving a port with no listener, so the feed request cannot connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(emptyList<Any>(), repository("http://127.0.0.1:$closedPort/").newsFeed.get(NewsFeedRequestKey()).articles)
    }
}
