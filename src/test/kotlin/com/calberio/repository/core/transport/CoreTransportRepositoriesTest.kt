/*
 * Runs three independent tests, each building its repository over a new V3 Retrofit service from
 * service() and the same fixed network manager. The network carries one brand, VELOVAL, flagged
 * hasServiceZones, which the zones test asks for by id. service(login = true) adds Basic
 * credentials, so among the repositories built here only the traffic test's first one acts as the
 * signed-in user. Most results are checked by casting to Result.Success or Result.Error, so a
 * result of the other kind fails with ClassCastException.
 */
package com.calberio.repository.core.transport

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.transport.nextdepartures.DefaultNextDeparturesRepository
import com.calberio.repository.core.data.transport.nextdepartures.NextDepartureRequest
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRemoteDataSource
import com.calberio.repository.core.data.transport.trafficinfos.DefaultTrafficInfosRepository
import com.calberio.repository.core.data.transport.trafficinfos.RemoteTrafficInfosDataSource
import com.calberio.repository.core.zones.data.DefaultZonesRepository
import com.calberio.repository.core.zones.data.ZonesRemoteDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mobilenativefoundation.store.store5.impl.extensions.fresh
import org.mobilenativefoundation.store.store5.impl.extensions.get
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The transport repositories of the core data layer against the stub backend: next departures
 * , road-traffic alert subscriptions and brand service zones, each through its
 * repository, data source and the V3 service, with the mistakes their code checks for. Run on
 * Robolectric: the coroutines' error paths look up android.os.Build, which only the sandbox has.
 */
@RunWith(RobolectricTestRunner::class)
class CoreTransportRepositoriesTest {

    private val server = StubServer()
    /**
     * The brands map is the only brand data here. The zones repository also receives this manager,
     * and the name VéloVal checked later matches this entry.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(
            id = 1,
            position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)),
            brands = mapOf("VELOVAL" to AppNetwork.Operator(id = "VELOVAL", name = "VéloVal", hasServiceZones = true))
        )
    }

    /**
     * With login false the client has no interceptor, so requests go out without an Authorization
     * header; with true, every request carries the same Basic credentials.
     */
    private fun service(login: Boolean = false): InstantCoreServiceV3 {
        val client = OkHttpClient.Builder().apply {
            if (login) addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
            }
        }.build()
        // Each call builds a new Retrofit instance, so the signed and unsigned services share
        // nothing but the base URL.
        return Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client).build().create(InstantCoreServiceV3::class.java)
    }

    @After
    fun stop() = server.close()

    @Test
    fun nextDeparturesOfALineAtAStopAndOfAnUnknownStop() = runBlocking {
        val repository = DefaultNextDeparturesRepository(NextDeparturesRemoteDataSource(service(), network))

        val item = (repository.getNextDepartures(NextDepartureRequest.StopAreaWithLine("A", "SA01", null))
                as Result.Success).data
        // no direction asked: both directions of metro A at Gare Centrale, towards either end
        assertEquals(setOf("OUTWARD", "RETURN"), item.directions.map { it.direction }.toSet())
        // Destinations are compared as a set, so the order of the times list is not checked.
        assertEquals(setOf("Parc des Berges", "Croix-Haute"), item.times.map { it.destinationDisplay }.toSet())
        // FromTo asks for T1's OUTWARD departures at SA07 towards SA10. Every time must carry
        // destination SA10, and isNotEmpty stops an empty list from passing the all check.
        val fromTo = (repository.getNextDepartures(NextDepartureRequest.FromTo("T1", "SA07", "SA10", "OUTWARD"))
                as Result.Success).data
        assertTrue(fromTo.times.isNotEmpty() && fromTo.times.all { it.destinationId == "SA10" })

        // The unknown stop area SA99 comes back as a Result.Error carrying HTTP 404, not as an
        // exception.
        val unknown = repository.getNextDepartures(NextDepartureRequest.StopArea("SA99", null)) as Result.Error
        assertEquals(404, unknown.code)
    }

    @Test
    fun trafficAlertSubscriptionsAreChangedForTheSignedInUserOnly() = runBlocking {
        val repository = DefaultTrafficInfosRepository(RemoteTrafficInfosDataSource(service(login = true), network))
        // subscriptions is a Store: get may serve a cached value, while fresh below forces a new
        // fetch, so the update is visible there.
        val themes = (repository.subscriptions.get(Unit) as Result.Success).data
        assertTrue(themes.size >= 2)

        // copy keeps each theme's other fields and only turns enabled on, for the first two
        // themes.
        val chosen = themes.take(2).map { it.copy(enabled = true) }
        assertEquals(Result.Success(Unit), repository.updateSubscriptions(chosen))
        val after = (repository.subscriptions.fresh(Unit) as Result.Success).data
        // Theme keys are compared as sets, so after the update the enabled themes must be exactly
        // the two chosen, no more and no fewer.
        assertEquals(chosen.map { it.themeKey }.toSet(), after.filter { it.enabled }.map { it.themeKey }.toSet())

        // This uses the same network but a client without credentials, so both reading and
        // updating come back as errors with code 401.
        val anonymous = DefaultTrafficInfosRepository(RemoteTrafficInfosDataSource(service(), network))
        assertEquals(401, (anonymous.subscriptions.get(Unit) as Result.Error).code)
        assertEquals(401, (anonymous.updateSubscriptions(chosen) as Result.Error).code)
    }

    @Test
    fun serviceZonesOfABrandAndOfAnUnknownBrand() = runBlocking {
        val repository = DefaultZonesRepository(ZonesRemoteDataSource(service(), network), network)
        // zones.get returns the value directly and throws on failure, unlike the Result-returning
        // calls above.
        val zones = repository.zones.get("VELOVAL")
        assertEquals("VéloVal", zones.brand?.name)
        assertEquals(1, zones.zones.size)
        // the outline is closed: it ends where it starts
        val outline = zones.zones.single().coordinates
        assertTrue(outline.size > 3 && outline.first() == outline.last())

        // NOBODY is not a key of the network's brands map; the get throws rather than returning an
        // error value, and runCatching records that as a failure.
        assertTrue(runCatching { repository.zones.get("NOBODY") }.isFailure)
    }
}
