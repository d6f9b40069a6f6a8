package com.calberio.repository.core.transport

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV1
import com.calberio.repository.core.data.transport.NetworkLocalDataSource
import com.calberio.repository.core.data.transport.NetworkRemoteDataSource
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.data.transport.model.AppNetworkManagerImpl
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The network repository loads the network description from the V1 core
 * service of the stub backend, keeps it and makes it the app's current network; asking for a
 * network the server does not know fails and leaves the kept one in place.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkRepositoryTest {

    private val server = StubServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = AppNetworkManagerImpl(context)

    // The test Application has started Koin with the app's modules; these replace what the test sets.
    private val sources = module {
        single<AppNetworkManager> { manager }
        single {
            Retrofit.Builder().baseUrl(server.url + "InstantCore/v1/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .build().create(InstantCoreServiceV1::class.java)
        }
        single { NetworkRemoteDataSource(get(), get()) }
        single { NetworkLocalDataSource(PreferenceManager.getDefaultSharedPreferences(context), Gson(), context.assets) }
    }

    @After
    fun stop() {
        unloadKoinModules(sources)
        server.close()
    }

    @Test
    fun networkIsLoadedKeptAndMadeCurrentAndAnUnknownNetworkFails() = runBlocking {
        loadKoinModules(sources)
        manager.network = manager.network.copy(id = 1)
        val network = NetworkRepository().getNetwork().fresh(Unit)
        assertEquals("Valmont Mobilités", network.name)
        assertEquals(setOf("VALMONT", "VELOVAL", "AUTOVAL", "TROTTIVAL", "TAXIVAL", "COVOIVAL"), network.brands.keys)
        assertTrue(network.brands.getValue("VELOVAL").hasServiceZones)
        assertTrue(network.hasOption("HAS_TOD"))
        assertEquals(AppNetwork.Option.StringOption("TOWN", "Valmont"), network.options.last())
        assertEquals(network, manager.network)

        // another network id: the server answers 404, the kept network stays readable
        manager.network = manager.network.copy(id = 7)
        val repository = NetworkRepository()
        assertTrue(runCatching { repository.getNetwork().fresh(Unit) }.isFailure)
        assertEquals(7, manager.id)
        assertEquals("Valmont Mobilités", repository.getNetwork().get(Unit).name)
    }
}
