/*
 * Drives VehicleRemoteDataSource directly over a Retrofit UserService whose OkHttp client puts
 * Basic credentials on every request, so each call reaches the stub server as the signed-in user.
 * The steps depend on each other: the ids returned by the two additions feed the update and the
 * deletes, and deleting the same id a second time checks that the first delete removed it.
 */
package com.calberio.repository.authentication

import com.calberio.core.utilities.result.Result
import com.calberio.repository.StubServer
import com.calberio.repository.authentication.api.UserService
import com.calberio.repository.authentication.data.vehicle.VehicleRemoteDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Vehicles: the signed-in user adds two vehicles, changes one, deletes the other, and a
 * vehicle offering no seat is refused by the user service.
 */
class VehiclesTest {

    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own stub server,
     * and stop closes it afterwards.
     */
    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun vehiclesAreAddedChangedAndDeleted() = runBlocking {
        // The interceptor rebuilds every outgoing request with an Authorization header, so no call
        // below passes credentials itself.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
        }.build()
        val service = Retrofit.Builder().baseUrl(server.url + "InstantUser/v1/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client).build().create(UserService::class.java)
        val vehicles = VehicleRemoteDataSource(service)

        val car = (vehicles.addVehicle(UserVehicleRequest("Renault", "Clio", "bleu", "AB-123-CD", 4)) as Result.Success).data
        val van = (vehicles.addVehicle(UserVehicleRequest("Peugeot", "Partner", null, "EF-456-GH", 2)) as Result.Success).data

        // The update takes seats from 4 to 3 and the colour from bleu to rouge; the assertions
        // read both changed fields from the update's answer.
        val changed = (vehicles.updateVehicle(car.id, UserVehicleRequest("Renault", "Clio", "rouge", "AB-123-CD", 3)) as Result.Success).data
        assertEquals(3, changed.seats)
        assertEquals("rouge", changed.color)
        assertEquals(Result.Success(Unit), vehicles.deleteVehicle(van.id))

        // A vehicle offering zero seats is rejected with HTTP 400, which comes back as a
        // Result.Error carrying the status code.
        val refused = vehicles.addVehicle(UserVehicleRequest("Fiat", "500", null, null, 0)) as Result.Error
        assertEquals(400, refused.code)
        // Deleting the van a second time yields 404, because the earlier delete removed it.
        assertEquals(404, (vehicles.deleteVehicle(van.id) as Result.Error).code)
    }
}
