/*
 * Retrofit interface for the Keycloak login of the account service (kas/v1/, relative to the
 * Retrofit base URL). The token endpoint takes a form: an authorization code that the login web
 * page handed back at the redirect URL (grant_type authorization_code), a refresh token
 * (grant_type refresh_token) or the user's login and password (grant_type password), and answers
 * the user token. It returns the raw Response, so callers check the status code themselves.
 */
package com.calberio.repository.core.api

import com.calberio.model.core.data.token.UserToken
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface LoginService {

    @FormUrlEncoded
    @POST("networks/{networkId}/login/token")
    suspend fun token(
        @Path("networkId") networkId: Int,
        @Field("grant_type") grantType: String,
        @Field("code") code: String? = null,
        @Field("redirect_uri") redirectUri: String? = null,
        @Field("refresh_token") refreshToken: String? = null,
        @Field("username") username: String? = null,
        @Field("password") password: String? = null,
    ): Response<UserToken>

    companion object {
        const val GRANT_AUTHORIZATION_CODE = "authorization_code"
        const val GRANT_REFRESH_TOKEN = "refresh_token"
        const val GRANT_PASSWORD = "password"
    }
}
