/*
 * Builds the pass repository through Koin. A private koinApplication combines routeRepoModule with
 * a module that supplies the fixed network and an InstantCoreServiceV3 whose OkHttp client sends
 * basic credentials on every request. get serves the stored passes when there are any, while fresh
 * fetches from the server and stores the answer. The test therefore calls get before and after a
 * fresh.
 */
package com.calberio.repository.route

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.route.koin.routeRepoModule
import com.calberio.sdk.data.commons.createJsonConverterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.mobilenativefoundation.store.store5.impl.extensions.fresh
import org.mobilenativefoundation.store.store5.impl.extensions.get
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The transit passes through routeRepoModule's repository against the stub backend: nothing is
 * served before the server answered, then the passes of the network with the ones the signed-in
 * user holds.
 */
@RunWith(RobolectricTestRunner::class)
class TransitPassesTest {

    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun passesComeFromTheServerWithTheOnesTheUserHolds() = runBlocking {
        // The interceptor adds an Authorization header built by Credentials.basic to each request.
        // The server thus answers for a signed-in user, and the enabled flags of the
        // public-transit passes reflect what that user holds.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
        }.build()
        val backend = module {
            single<AppNetworkManager> {
                object : AppNetworkManager {
                    override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
                        bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
                }
            }
            single<InstantCoreServiceV3> {
                Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/").client(client)
                    .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                    .build().create(InstantCoreServiceV3::class.java)
            }
        }
        // koinApplication builds its own container instead of the global Koin context. Resolving
        // TransitPassRepository there uses only the two modules listed.
        val repository = koinApplication { modules(backend, routeRepoModule) }.koin.get<TransitPassRepository>()

        // the empty start of the local passes is not served as an answer
        assertTrue(repository.passes.get(Unit) is Result.Error)

        val passes = (repository.passes.fresh(Unit) as Result.Success).data
        // associate maps each pass name to its enabled flag; if two passes shared a name, the last
        // one would win.
        val held = passes.publicTransit!!.items.associate { it.name to it.enabled }
        assertEquals(mapOf("Pass 24 heures" to true, "Abonnement mensuel" to false), held)
        // The msp items carry operator ids, and only VELOVAL is expected among them.
        assertEquals(listOf("VELOVAL"), passes.msp!!.items.map { it.operatorId })
        // once fetched, the stored passes are served
        assertEquals(passes, (repository.passes.get(Unit) as Result.Success).data)
    }
}
