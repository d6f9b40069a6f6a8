/*
 * Retrofit interface for the network's login configuration on the account service (kas/v1/,
 * relative to the Retrofit base URL): where the Keycloak login page is, the redirect URL that ends
 * it, the client id, and the account pages. It returns the raw Response, so callers check the
 * status code themselves.
 */
package com.calberio.repository.core.api

import com.calberio.model.core.data.configuration.Configuration
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ConfigurationService {

    @GET("networks/{networkId}/configuration")
    suspend fun getConfiguration(@Path("networkId") networkId: Int): Response<Configuration>
}
