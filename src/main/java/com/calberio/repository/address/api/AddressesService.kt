/*
 * Retrofit interface for the address book of the signed-in user (address/, relative to the
 * Retrofit base URL): the postal addresses kept for the account, one added or one changed by its
 * id. The profile's address screen reads the first one. Every function returns the raw Response,
 * so callers check the status code themselves.
 */
package com.calberio.repository.address.api

import com.calberio.repository.authentication.api.model.UserAddressBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AddressesService {

    @GET("users/me/addresses")
    suspend fun getAddresses(): Response<List<UserAddressBody>>

    @POST("users/me/addresses")
    suspend fun addAddress(@Body address: UserAddressBody): Response<UserAddressBody>

    @PUT("users/me/addresses/{addressId}")
    suspend fun updateAddress(
        @Path("addressId") id: Int,
        @Body address: UserAddressBody
    ): Response<UserAddressBody>
}
