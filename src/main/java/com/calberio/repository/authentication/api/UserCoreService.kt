/*
 * Retrofit interface for what the transport web service (InstantCore/v3/, relative to the Retrofit
 * base URL) keeps of the signed-in user: the transit passes the user holds, by pass id, replaced
 * whole or cleared. Every function returns the raw Response, so callers check the status code.
 */
package com.calberio.repository.authentication.api

import com.calberio.repository.authentication.api.model.UserTransitPassesBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserCoreService {

    @GET("networks/{networkId}/users/me/transitPasses")
    suspend fun getTransitPasses(@Path("networkId") networkId: Int): Response<UserTransitPassesBody>

    @PUT("networks/{networkId}/users/me/transitPasses")
    suspend fun saveTransitPasses(
        @Path("networkId") networkId: Int,
        @Body body: UserTransitPassesBody
    ): Response<UserTransitPassesBody>

    @DELETE("networks/{networkId}/users/me/transitPasses")
    suspend fun resetTransitPasses(@Path("networkId") networkId: Int): Response<Unit>
}
