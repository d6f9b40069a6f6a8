/*
 * Builds the OkHttpClient of the account service (kas/v1/): the app's basic headers, then the
 * Keycloak interceptor that adds the signed-in user's token (when given), the logging interceptor
 * on the network side and the optional Flipper one. With a Keycloak authenticator, a 401 renews
 * the user token once and re-sends the request. The login client has neither, since they depend on
 * the login itself.
 */
package com.calberio.repository.core.okhttpclients

import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakAuthenticator
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

fun KasOkHttpClient(
    flipper: Interceptor?,
    basicInterceptor: BasicInterceptor,
    logInterceptor: HttpLoggingInterceptor,
    keycloakInterceptor: KeycloakInterceptor? = null,
    keycloakAuthenticator: KeycloakAuthenticator? = null,
): OkHttpClient =
    OkHttpClient.Builder()
        .addInterceptor(basicInterceptor)
        .apply { keycloakInterceptor?.let(::addInterceptor) }
        .apply { keycloakAuthenticator?.let(::authenticator) }
        .addNetworkInterceptor(logInterceptor)
        .apply { flipper?.let(::addInterceptor) }
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
