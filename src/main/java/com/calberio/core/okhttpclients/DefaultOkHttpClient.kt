/*
 * Builds the shared OkHttpClient by adding application interceptors in a fixed order, so each one
 * sees the request as changed by those added before it: basic, bi, token, an optional Chucker
 * inspector outside production builds, gateway, Brotli and finally the optional Flipper one. The
 * logging interceptor is a network interceptor, so it sees what actually goes over the wire,
 * including cache validation requests. Responses are cached on disk, an event listener logs cache
 * outcomes, and authentication challenges go to the token authenticator.
 */
package com.calberio.core.okhttpclients

import android.content.Context

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.calberio.core.okhttpclients.interceptors.BiInterceptor
import com.calberio.core.okhttpclients.interceptors.GatewayApiInterceptor
import com.calberio.core.okhttpclients.interceptors.TokenAuthenticator
import com.calberio.core.okhttpclients.interceptors.TokenInterceptor
import com.calberio.log.Timber
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.`is`.android.sharedextensions.getIdentifier
import com.`is`.android.sharedextensions.hasFeatureFlag
import com.`is`.android.sharedextensions.isBuiltForProduction

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.brotli.BrotliInterceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The cache sits in "http_cache" under the app cache directory and holds at most 50 * 1024 * 1024
 * = 52,428,800 bytes. A connect timeout of 0 means no limit, while writes allow 30 seconds and
 * reads 60 seconds. Only HTTP/1.1 is offered.
 */
fun DefaultOkHttpClient(
	flipperHttpLoggingInterceptor: Interceptor?,
	httpLoggingInterceptor: HttpLoggingInterceptor,
	tokenAuthenticator: TokenAuthenticator,
	basicInterceptor: BasicInterceptor,
	biInterceptor: BiInterceptor,
	tokenInterceptor: TokenInterceptor,
	gatewayApiInterceptor: GatewayApiInterceptor,
	context: Context
): OkHttpClient =
	OkHttpClient.Builder()
		.cache(Cache(File(context.applicationContext.cacheDir, "http_cache"), 50 * 1024 * 1024))
		.addInterceptor(basicInterceptor)
		.addInterceptor(biInterceptor)
		.addInterceptor(tokenInterceptor)
		.apply {
			// Chucker is attached only to non-production builds, and only when the
			// enable_http_notification bool resource resolves. That resource id then decides
			// whether its notification shows. Captured calls are kept for one day, with bodies up
			// to 250,000 bytes.
			if (context.isBuiltForProduction().not()) {
				val chuckerId = context.getIdentifier("enable_http_notification", "bool")
				if (chuckerId != null) {
					addInterceptor(
						ChuckerInterceptor.Builder(context)
							.collector(
								ChuckerCollector(
									context = context,
									showNotification = context.hasFeatureFlag(chuckerId),
									retentionPeriod = RetentionManager.Period.ONE_DAY
								)
							)
							.maxContentLength(250_000L)
							.redactHeaders(emptyList())
							.alwaysReadResponseBody(true)
							.build()
					)
				}
			}
		}
		.addInterceptor(gatewayApiInterceptor)
		.addInterceptor(BrotliInterceptor)
		.addNetworkInterceptor(httpLoggingInterceptor)
		.authenticator(tokenAuthenticator)
		.eventListener(object : EventListener() {
			// The listener only logs. Calling super keeps the default EventListener behaviour.
			override fun cacheHit(call: Call, response: Response) {
				super.cacheHit(call, response)
				Timber.d("cacheHit ${response.request.url}")
			}

			override fun cacheMiss(call: Call) {
				super.cacheMiss(call)
				Timber.d("cacheMiss")
			}

			override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
				super.cacheConditionalHit(call, cachedResponse)
				Timber.d("cacheConditionalHit ${cachedResponse.request.url}")
			}
		})
		.run { flipperHttpLoggingInterceptor?.let(::addInterceptor) ?: this }
		.connectTimeout(30, TimeUnit.SECONDS)
		.writeTimeout(30, TimeUnit.SECONDS)
		.readTimeout(60, TimeUnit.SECONDS)
		.protocols(listOf(Protocol.HTTP_1_1))
		.build()
