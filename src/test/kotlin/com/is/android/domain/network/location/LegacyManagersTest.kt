/*
 * Tests the line, stop-area, car-park and bike-station managers against a StubServer, through a
 * Retrofit InstantCoreService built on that server's URL. Before each test that service is loaded
 * into Koin and the app's network id set to 1. ParkManager and BikeSharingStationManager are built
 * without arguments, unlike the two managers given the service. After each test the module is
 * unloaded and the server closed. Suspend calls run in runBlocking, and listener callbacks are
 * awaited by idling the main looper in a bounded loop.
 */
package com.`is`.android.domain.network.location

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.network.location.bikesharingstation.BikeSharingStationManager
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.network.location.parks.ParkManager
import com.`is`.android.domain.network.location.stop.StopAreaManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The legacy managers against a stub backend of their own: the lines of the town, a stop-area search, the car
 * parks and bike stations told to a listener; an unknown locality and a server that is gone take the error paths.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyManagersTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private val server = StubServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Retrofit needs the base URL to end with a slash. The Gson converter is built from the
     * project's createJsonConverterFactory.
     */
    private val service: InstantCoreService = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(OkHttpClient()).build().create(InstantCoreService::class.java)
    private val backend = module { single<InstantCoreService> { service } }

    @Before
    fun setUp() {
        loadKoinModules(backend)
        val networks = GlobalContext.get().get<AppNetworkManager>()
        // copy keeps the rest of the current network and changes only its id.
        networks.network = networks.network.copy(id = 1)
    }

    @After
    fun tearDown() {
        unloadKoinModules(backend)
        server.close()
    }

    @Test
    fun linesAndStopAreasOfTheNetworkThenAnUnknownLocality() = runBlocking {
        val lines = LineManager(service)
        val answer = lines.getLinesAndDisruptionsFromLocality("VALMONT")
        assertTrue(answer.isSuccessful)
        // The ids are compared in the order the server returns them.
        assertEquals(listOf("A", "T1", "12", "34", "TAD"), answer.body()!!.lines.map { it.id })
        // The lookup comes after the lines were loaded by the call above; !! fails the test if T1
        // is not found.
        assertEquals("Tram T1 Les Soies - Stade Municipal", lines.getLineById("T1")!!.lname)
        // An unknown locality gives an HTTP 404 response, not an exception.
        assertEquals(404, lines.getLinesAndDisruptionsFromLocality("NOWHERE").code())

        val stops = StopAreaManager(GlobalContext.get().get<FusedLocationClient>(), service)
        // The cast throws ClassCastException if the search gives anything other than
        // Result.Success.
        val found = stops.callStopAreas("SCHEDULES", "gare", true, 10) as Result.Success
        assertEquals(listOf("Gare Centrale"), found.data.items.map { it.name })
        // A null query with a limit of 5 must give exactly 5 items.
        assertEquals(5, (stops.callStopAreas("SCHEDULES", null, true, 5) as Result.Success).data.items.size)
    }

    @Test
    fun parksAndBikeStationsReachTheListenerAndAGoneServerIsAnError() {
        val told = mutableListOf<String>()
        val listener = object : ManagerInterface {
            override fun onManagerSuccess(kind: String) { told += kind }
            override fun onManagerError(kind: String, error: Throwable) { told += "error $kind" }
        }
        val parks = ParkManager()
        val bikes = BikeSharingStationManager()
        parks.callParks(listener)
        bikes.callBikes(context, listener)
        // Two entries mean both success callbacks have arrived; the order between parks and bikes
        // is not checked.
        waitFor { told.size == 2 }
        assertEquals(listOf("Parking Gare Centrale", "Parking Hôtel de Ville"), parks.parks.map { it.name })
        assertEquals(4, bikes.bikeSharingStations.size)

        // With the server closed, the next call fails and the listener records "error
        // PARK_AND_RIDES".
        server.close()
        parks.callParkAndRide(listener)
        waitFor { told.size == 3 }
        assertEquals("error PARK_AND_RIDES", told.last())
        assertTrue(parks.parkAndRides.isEmpty())
    }

    /**
     * Polls for up to 10 seconds, running the main looper's pending tasks and sleeping 20 ms each
     * round. On timeout it returns without failing, so the next assertion fails instead.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
