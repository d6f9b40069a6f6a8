package com.`is`.android.views.home.mapline

import com.calberio.core.R
import com.calberio.repository.StubServer
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.data.remote.InstantCoreService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The home map line's view model as the Application's Koin makes it (mapLineModule), against
 * a stub backend of its own: the network's termini load at once, the real-time lines on request;
 * with the server gone, a new load gives the one-shot try-again message.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMapLineTest {

    private val server = StubServer()

    // the app's legacy core service, built as remoteDataSourceModule builds it, on this test's server
    private val backend = module {
        single<InstantCoreService> {
            Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .build().create(InstantCoreService::class.java)
        }
    }

    @Before
    fun pointAtServer() = loadKoinModules(backend)

    @After
    fun stop() {
        unloadKoinModules(backend)
        server.close()
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    @Test
    fun destinationsAndRealTimeLinesLoadAndAGoneServerGivesTheTryAgainMessage() {
        val viewModel = GlobalContext.get().get<HomeMapLineViewModel>()
        until { !viewModel.destination.value.isNullOrEmpty() }
        assertEquals(
            listOf("Parc des Berges", "Croix-Haute", "Stade Municipal", "Les Soies", "Zone des Vignes", "Hôpital Sud"),
            viewModel.destination.value!!.map { it.name }
        )

        viewModel.getRealTimeVehiculeJourneys()
        until { viewModel.journeyDestination.value != null }
        // only monitored lines (metro A, tram T1) can have vehicles running, and only during service hours
        assertTrue(viewModel.journeyDestination.value!!.all { it.id in setOf("A", "T1") })

        server.close()
        viewModel.getDestinations()
        until { viewModel.failureDestination.value != null }
        assertEquals(emptyList<Any>(), viewModel.destination.value)
        val failure = viewModel.failureDestination.value!!.contentIfNotHandled!!
        assertEquals(R.string.map_line_no_line_available_try_again, failure.first)
        assertNotNull(failure.second)
        assertEquals(null, viewModel.failureDestination.value!!.contentIfNotHandled)
    }
}
