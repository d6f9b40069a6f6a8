/*
 * Retrofit interface for the legacy OAuth token endpoint of the user web service (InstantUser/,
 * relative to the Retrofit base URL). One endpoint, oauth/token, gives a user token for a login and
 * password, a new user token for a refresh token, or the public app token, as the grant type of the
 * request says. The app's client credentials go in the Basic Authorization header. Every function
 * returns the raw Response, so callers check the status code themselves.
 */
package com.calberio.repository.core.api

import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.data.token.TokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface OauthService {

    /** grant_type password (login) or refresh_token. */
    @POST("oauth/token")
    suspend fun userToken(
        @Header("Authorization") basicToken: String,
        @Body request: TokenRequest
    ): Response<UserToken>

    /** grant_type client_credentials. */
    @POST("oauth/token")
    suspend fun appToken(
        @Header("Authorization") basicToken: String,
        @Body request: TokenRequest = TokenRequest(grantType = TokenRequest.CLIENT_CREDENTIALS)
    ): Response<AppToken>
}
