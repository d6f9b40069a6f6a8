/*
 * Answers OkHttp authentication challenges by refreshing the stored user token, or a public app
 * token when no user token is stored, and returns the original request with a new Authorization
 * header. Returning null tells OkHttp to stop retrying. The retry depth, counted along the chain
 * of prior responses, separates a first failure from a refreshed token being rejected again. For a
 * user token, that second case clears the stored tokens, broadcasts a disconnect and throws.
 */
package com.calberio.core.okhttpclients.interceptors

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get
import com.calberio.core.R
import com.calberio.core.util.InvalidRefreshTokenException
import com.calberio.core.utilities.option.orNull
import com.calberio.log.Timber
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.api.AuthorizationType
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.`is`.android.sharedextensions.clear

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
	private val repository: TokenRepository,
	private val context: Context
) : Authenticator {

	/**
	 * Synchronized so that concurrent challenges refresh one at a time. runBlocking bridges
	 * OkHttp's blocking callback to the suspend repository calls.
	 */
	@Synchronized
	override fun authenticate(route: Route?, response: Response): Request? {
		Timber.d("Authenticating for response: $response")
		Timber.d("Challenges: ${response.challenges()}")

		return runBlocking {
			refreshRequest(response)
		}
	}

	private suspend fun refreshRequest(response: Response): Request? {
		val oldToken = repository.userToken.get(local()).orNull()

		// Logs out only when the failing request already carried the current local token and is a
		// retry. For example, count is 2 after one re-sent request was rejected again.
		if (oldToken != null && value(oldToken) == response.request.headers["Authorization"]) {
			if (response.count() > 1) {
				repository.userToken.clearAll()
				LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("INTENT_USER_DISCONNECTED"))
				Timber.d("Error on already auth'd service. Log out user. Abort.")
				throw InvalidRefreshTokenException()
			}
		}

		// USER_TOKEN_ONLY, and ANY_TOKEN with a stored user token, refresh that token with its
		// refresh token. With no stored user token the result is null, except for ANY_TOKEN when
		// use_public_token is set. NONE gives null, so the request is not retried.
		return when (AuthorizationType.fromRequest(response.request)) {
			AuthorizationType.USER_TOKEN_ONLY -> oldToken?.let { authorizedRequest(response, repository.userToken.fresh(it.refreshToken).orNull()) }
			AuthorizationType.ANY_TOKEN -> if (oldToken == null && context.resources.getBoolean(R.bool.use_public_token)) {
				publicTokenRequest(response)
			} else {
				oldToken?.let { authorizedRequest(response, repository.userToken.fresh(it.refreshToken).orNull()) }
			}
			AuthorizationType.NONE -> null
		}
	}

	private suspend fun publicTokenRequest(response: Response): Request? {
		return runCatching {
			repository.publicToken.get(Unit)
		}.getOrNull()?.let { appToken ->
			return if (appToken.tokenType + " " + appToken.accessToken != response.request.headers["Authorization"] || response.count() <= 1) {
				runCatching {
					repository.publicToken.fresh(Unit)
				}.fold(
					onSuccess = { token ->
						try {
							response.request.run {
								newBuilder().header("Authorization", token.tokenType + " " + token.accessToken).build()
							}
						} catch (e: Exception) {
							Timber.w(e)
							null
						}
					},
					onFailure = {
						Timber.d("Error on app token refresh. Abort.")
						null
					}
				)
			} else {
				repository.publicToken.clear()
				Timber.d("Error on app token refresh. Abort.")
				null
			}
		} ?: run {
			Timber.d("Error on app token refresh. Abort.")
			null
		}
	}

	private fun authorizedRequest(response: Response, token: UserToken?): Request? {
		// A null refreshed token re-sends the original request unchanged, and a failure while
		// building the new request gives null.
		if (token == null) return response.request

		return try {
			response.request.run {
				newBuilder().header("Authorization", value(token)).build()
			}
		} catch (e: Exception) {
			Timber.w(e)
			null
		}
	}
}

/**
 * The header value is the token type, a space, then the access token.
 */
private fun value(token: UserToken): String {
	return token.tokenType + " " + token.accessToken
}

/**
 * Counts this response and each prior one: 1 for a first answer, 2 after one retry, and so on.
 */
private fun Response.count(): Int {
	var result = 1

	var response = priorResponse
	while (response != null) {
		result++
		response = response.priorResponse
	}

	return result
}
