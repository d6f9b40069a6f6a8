/*
 * Builds the OkHttpClient for public resources (network plan files and other downloads): the
 * same disk cache, gateway key, Brotli decoding and logging as the default client, but no user or
 * app token and no authenticator, so nothing about the user is sent with these requests.
 */
package com.calberio.core.okhttpclients

import android.content.Context
import com.calberio.core.okhttpclients.interceptors.GatewayApiInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.brotli.BrotliInterceptor
import okhttp3.logging.HttpLoggingInterceptor

fun PublicOkHttpClient(
    flipperHttpLoggingInterceptor: Interceptor?,
    httpLoggingInterceptor: HttpLoggingInterceptor,
    gatewayApiInterceptor: GatewayApiInterceptor,
    context: Context,
): OkHttpClient =
    OkHttpClient.Builder()
        .cache(Cache(File(context.applicationContext.cacheDir, "http_cache_public"), 50L * 1024 * 1024))
        .addInterceptor(gatewayApiInterceptor)
        .addInterceptor(BrotliInterceptor)
        .addNetworkInterceptor(httpLoggingInterceptor)
        .run { flipperHttpLoggingInterceptor?.let(::addInterceptor) ?: this }
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
