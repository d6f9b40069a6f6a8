/*
 * Answers a 401 of the account service by renewing the signed-in user's Keycloak token once and
 * re-sending the request with it. Returning null tells OkHttp to give up: when nobody is signed in,
 * when the renewal is refused (the stored token is then forgotten), or when the request was already
 * re-sent with a renewed token.
 */
package com.calberio.repository.core.okhttpclients.interceptors

import com.calberio.log.Timber
import com.calberio.repository.core.data.keycloak.KeycloakRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class KeycloakAuthenticator(private val keycloakRepository: KeycloakRepository) : Authenticator {

    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse != null) {
            Timber.d("Renewed Keycloak token refused again. Abort.")
            return null
        }
        val renewed = runBlocking { keycloakRepository.refreshToken() } ?: return null
        return response.request.newBuilder()
            .header(KeycloakInterceptor.AUTHORIZATION, "${renewed.tokenType} ${renewed.accessToken}")
            .build()
    }
}
