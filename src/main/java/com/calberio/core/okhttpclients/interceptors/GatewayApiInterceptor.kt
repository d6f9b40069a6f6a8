/*
 * Adds the x-api-key header to outgoing requests whose URL contains one of the listed path
 * fragments, then passes the request down the chain.
 */
package com.calberio.core.okhttpclients.interceptors

import com.calberio.repository.core.util.safeProceed

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Http interceptor implementation: X-API-KEY authorization
 *
 * @param apiKey the IS API_KEY for [allowedEnvs] domaines
 */
class GatewayApiInterceptor(
	private val apiKey: String?,
) : Interceptor {

	/**
	 * The API_REST environment url's to intercept
	 */
	private val allowedEnvs: List<String> = listOf("address/")

	override fun intercept(chain: Interceptor.Chain): Response = chain.safeProceed(withApiToken(chain.request()))

	/**
	 * Only the first matching fragment counts, and a null apiKey sends the request unchanged. For
	 * example, with a key set, a URL containing "address/" gets the header, replacing any earlier
	 * one, and any other URL does not.
	 */
	private fun withApiToken(request: Request): Request {
		// add api access token for allowed envs
		var token = request
		if (allowedEnvs.isNotEmpty()) {
			for (env in allowedEnvs) {
				if (request.url.toString().contains(env)) {
					if (apiKey == null) return request

					request.newBuilder().run {
						header("x-api-key", apiKey)
						token = build()
					}
					break
				}
			}
		}
		return token
	}
}
