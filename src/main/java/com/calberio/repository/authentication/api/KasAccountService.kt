/*
 * Retrofit interface for the user's account on the Keycloak account service (kas/v1/, relative to
 * the Retrofit base URL), used instead of the user web service when the network signs in through
 * Keycloak: the account read, changed and deleted under the network's path. Every function returns
 * the raw Response, so callers check the status code themselves.
 */
package com.calberio.repository.authentication.api

import com.calberio.repository.authentication.api.model.EditProfileRequest
import com.calberio.repository.authentication.api.model.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface KasAccountService {

    @GET("networks/{networkId}/users/me")
    suspend fun getUser(@Path("networkId") networkId: Int): Response<UserResponse>

    @PUT("networks/{networkId}/users/me")
    suspend fun editProfile(
        @Path("networkId") networkId: Int,
        @Body request: EditProfileRequest
    ): Response<UserResponse>

    @DELETE("networks/{networkId}/users/me")
    suspend fun deleteAccount(@Path("networkId") networkId: Int): Response<Unit>
}
