/*
 * Retrofit interface for the sign-in options of the user web service (InstantUser/v1/, relative to
 * the Retrofit base URL): which ways to sign in the network offers (login and password, OpenID
 * providers with their login page and redirect URL). It returns the raw Response, so callers check
 * the status code themselves.
 */
package com.calberio.repository.authentication.api

import com.calberio.authentication.webservice.data.config.ConfigurationResponse
import retrofit2.Response
import retrofit2.http.GET

interface ConfigurationService {

    @GET("authentication/options")
    suspend fun fetchOptions(): Response<ConfigurationResponse>
}
