/*
 * Retrofit interface for the signed-in user's account on the user web service (InstantUser/v1/,
 * relative to the Retrofit base URL): the vehicles the user offers for ride sharing. Every function
 * returns the raw Response, so callers check the status code themselves; a delete answers an empty
 * object, read as Unit.
 */
package com.calberio.repository.authentication.api

import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserService {

    @POST("users/me/vehicles")
    suspend fun addNewVehicle(
        @Body request: UserVehicleRequest
    ): Response<UserVehicleResponse>

    @PUT("users/me/vehicles/{vehicleId}")
    suspend fun updateVehicle(
        @Path("vehicleId") id: Long,
        @Body request: UserVehicleRequest
    ): Response<UserVehicleResponse>

    @DELETE("users/me/vehicles/{vehicleId}")
    suspend fun deleteVehicle(
        @Path("vehicleId") id: Long
    ): Response<Unit>
}
