/*
 * Builds the OkHttpClient of the legacy OAuth token endpoint: the app's basic headers, the logging
 * interceptor on the network side and the optional Flipper one. No token interceptor or
 * authenticator: the token requests carry the app's client credentials themselves.
 */
package com.calberio.repository.core.okhttpclients

import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

fun OauthOkHttpClient(
    basicInterceptor: BasicInterceptor,
    httpLoggingInterceptor: HttpLoggingInterceptor,
    flipper: Interceptor?,
): OkHttpClient =
    OkHttpClient.Builder()
        .addInterceptor(basicInterceptor)
        .addNetworkInterceptor(httpLoggingInterceptor)
        .apply { flipper?.let(::addInterceptor) }
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
