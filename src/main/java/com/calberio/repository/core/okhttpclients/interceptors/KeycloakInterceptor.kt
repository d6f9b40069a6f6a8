/*
 * Adds the signed-in user's Keycloak token ("<type> <access token>") to the account service's
 * requests that carry no Authorization header yet. With nobody signed in the request goes as it is.
 */
package com.calberio.repository.core.okhttpclients.interceptors

import com.calberio.repository.core.data.keycloak.KeycloakRepository
import com.calberio.repository.core.util.safeProceed
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class KeycloakInterceptor(private val keycloakRepository: KeycloakRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(AUTHORIZATION) != null) return chain.safeProceed(request)
        val token = runBlocking { keycloakRepository.userToken() }
            ?: return chain.safeProceed(request)
        return chain.safeProceed(request.newBuilder().header(AUTHORIZATION, "${token.tokenType} ${token.accessToken}").build())
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
