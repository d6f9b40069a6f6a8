/*
 * Puts the token a request needs in its Authorization header ("<type> <token>"), as the request's
 * AuthorizationType says: the signed-in user's token, or for ANY_TOKEN the public app token when
 * nobody is signed in and use_public_token is set; nothing for NONE or when no token is at hand
 * (the server's 401 then goes to TokenAuthenticator). A request that already carries an
 * Authorization header is sent as it is.
 */
package com.calberio.core.okhttpclients.interceptors

import android.content.res.Resources
import com.calberio.core.R
import com.calberio.core.utilities.option.orNull
import com.calberio.log.Timber
import com.calberio.repository.core.api.AuthorizationType
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.calberio.repository.core.util.safeProceed
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.dropbox.android.external.store4.get
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(
    private val resources: Resources,
    private val repository: TokenRepository,
    private val dispatchers: CoroutinesDispatcherProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val type = AuthorizationType.fromRequest(request)
        if (type == AuthorizationType.NONE || request.header(AUTHORIZATION) != null) return chain.safeProceed(request)

        val authorization = runBlocking { withContext(dispatchers.io) { authorization(type) } }
        return chain.safeProceed(
            authorization?.let { request.newBuilder().header(AUTHORIZATION, it).build() } ?: request
        )
    }

    private suspend fun authorization(type: AuthorizationType): String? {
        val userToken = runCatching { repository.userToken.get(local()).orNull() }
            .onFailure { Timber.w(it, "No user token") }
            .getOrNull()
        if (userToken != null) return "${userToken.tokenType} ${userToken.accessToken}"
        if (type != AuthorizationType.ANY_TOKEN || !resources.getBoolean(R.bool.use_public_token)) return null
        return runCatching { repository.publicToken.get(Unit) }
            .onFailure { Timber.w(it, "No public token") }
            .getOrNull()
            ?.let { "${it.tokenType} ${it.accessToken}" }
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
