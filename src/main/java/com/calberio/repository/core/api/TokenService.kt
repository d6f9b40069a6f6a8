/*
 * Retrofit interface for the tokens of the account service (kas/v1/, relative to the Retrofit base
 * URL): a new user token for a refresh token, and the app's public token for requests made while
 * nobody is signed in. Every function returns the raw Response, so callers check the status code
 * themselves.
 */
package com.calberio.repository.core.api

import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface TokenService {

    @POST("networks/{networkId}/token/refresh")
    suspend fun refreshToken(
        @Path("networkId") networkId: Int,
        @Body request: RefreshTokenRequest
    ): Response<UserToken>

    @POST("networks/{networkId}/token/public")
    suspend fun publicToken(@Path("networkId") networkId: Int): Response<AppToken>
}

/** The body of a token renewal. */
data class RefreshTokenRequest(@SerializedName("refresh_token") val refreshToken: String)
