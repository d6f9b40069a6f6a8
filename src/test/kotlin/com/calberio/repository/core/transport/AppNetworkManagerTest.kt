package com.calberio.repository.core.transport

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.transport.model.AppNetworkManagerImpl
import com.calberio.sdk.data.commons.createJsonConverterFactory
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's network manager as the program creates it: the location client of the core module
 * gets it from Koin and, with no device fix, answers the built-in network's centre; the alerting
 * lines of the current network come from the stub backend, and an unreachable server is an error.
 */
@RunWith(RobolectricTestRunner::class)
class AppNetworkManagerTest {

    private val server = StubServer()

    private fun service(url: String) = lazy {
        Retrofit.Builder().baseUrl(url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java)
    }

    @After
    fun stop() = server.close()

    @Test
    fun theProgramsNetworkServesLocationAndAlertingLines() = runBlocking {
        val koin = GlobalContext.get()
        val manager = koin.get<AppNetworkManager>()
        assertSame(koin.get<AppNetworkManagerImpl>(), manager)
        assertEquals(1, manager.id)
        assertEquals(LatLng(45.7625, 4.8425), koin.get<FusedLocationClient>().getFastLastOrNetworkPosition())

        val app = RuntimeEnvironment.getApplication()
        val lines = AppNetworkManagerImpl(app, service(server.url)).fetchAlerting()
        assertTrue(lines is Result.Success && lines.data.size > 1)
        val closedPort = ServerSocket(0).use { it.localPort }
        assertTrue(AppNetworkManagerImpl(app, service("http://127.0.0.1:$closedPort/")).fetchAlerting() is Result.Error)
    }
}
