/*
 * Retrofit interface of the MaaS backend (base address + "MaaS/v1/"): the user's mobility
 * providers (link, accept the terms, unlink), car-sharing bookings and their cancellation, vehicle
 * unlock by id or by the code read on it, lock, taxi rides, ride-sharing ads and trips, and payments. Every call acts for the
 * logged-in user; errors come back as HTTP codes that the action error handler understands.
 */
package com.calberio.core.feature.maas

import com.calberio.instantbase.model.ridesharing.RideSharingAd
import com.calberio.instantbase.model.ridesharing.RideSharingTrip
import com.calberio.model.maas.data.booking.Book
import com.calberio.sdk.data.commons.createJsonConverterFactory
import androidx.preference.PreferenceManager
import com.calberio.core.R
import com.calberio.core.util.PREF_SERVER_ADDRESS
import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MaasService {

    @GET("networks/{networkId}/providers")
    suspend fun providers(@Path("networkId") networkId: Int): Response<List<JsonObject>>

    @POST("networks/{networkId}/providers/{brandId}/activate")
    suspend fun activateProvider(@Path("networkId") networkId: Int, @Path("brandId") brandId: String): Response<JsonObject>

    @DELETE("networks/{networkId}/providers/{brandId}")
    suspend fun unlinkProvider(@Path("networkId") networkId: Int, @Path("brandId") brandId: String): Response<JsonObject>

    @POST("networks/{networkId}/bookings")
    suspend fun book(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Book>

    @DELETE("networks/{networkId}/bookings/{bookingId}")
    suspend fun cancelBooking(@Path("networkId") networkId: Int, @Path("bookingId") bookingId: String): Response<Book>

    @POST("networks/{networkId}/vehicles/unlock")
    suspend fun unlock(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Book>

    @POST("networks/{networkId}/bookings/{bookingId}/lock")
    suspend fun lock(@Path("networkId") networkId: Int, @Path("bookingId") bookingId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Book>

    @POST("networks/{networkId}/taxi/verify")
    suspend fun verifyTaxi(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<JsonObject>

    @POST("networks/{networkId}/taxi/book")
    suspend fun bookTaxi(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Book>

    @GET("networks/{networkId}/ridesharing/ads/{adId}")
    suspend fun ridesharingAd(
        @Path("networkId") networkId: Int,
        @Path("adId") adId: String,
        @Query("placeFromId") placeFromId: String?,
        @Query("placeToId") placeToId: String?
    ): Response<RideSharingAd>

    @POST("networks/{networkId}/ridesharing/trips")
    suspend fun ridesharingTrip(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<RideSharingTrip>

    @POST("networks/{networkId}/payments")
    suspend fun confirmPayment(@Path("networkId") networkId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<JsonObject>

    companion object {
        /**
         * The service on the server address the app talks to (the developer settings' choice, else
         * the initial address resource) + "MaaS/v1/", calling with the app's client.
         */
        fun create(context: Context, client: OkHttpClient): MaasService = Retrofit.Builder()
            .baseUrl(serverAddress(context) + "MaaS/v1/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client)
            .build()
            .create(MaasService::class.java)

        private fun serverAddress(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_ADDRESS, null)
                ?.takeIf { it.isNotBlank() }
                ?: context.getString(R.string.server_address_initial)
    }
}
