/*
 * Asks the legacy OAuth endpoint for tokens: a user token for a login and password, a new user
 * token for a refresh token, and the public app token. The login used last is kept in the shared
 * preferences (never the password), so the account screens can show it. Each answer comes back as
 * a Result; a network failure becomes an error result rather than an exception.
 */
package com.calberio.repository.core.data.token

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.api.OauthService
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.io.IOException

class LegacyTokenRemoteDataSource(
    private val service: OauthService,
    private val prefs: SharedPreferences
) {

    companion object {
        const val lastLoginKey = "pref_last_login"
    }

    suspend fun login(basicToken: String, username: String, password: String): Result<UserToken> =
        call { service.userToken(basicToken, TokenRequest(TokenRequest.PASSWORD, username = username, password = password)).parse() }
            .also { if (it is Result.Success) prefs.edit { putString(lastLoginKey, username) } }

    suspend fun refresh(basicToken: String, refreshToken: String): Result<UserToken> =
        call { service.userToken(basicToken, TokenRequest(TokenRequest.REFRESH_TOKEN, refreshToken = refreshToken)).parse() }

    suspend fun appToken(basicToken: String): Result<AppToken> =
        call { service.appToken(basicToken).parse() }

    private inline fun <T> call(block: () -> Result<T>): Result<T> = try {
        block()
    } catch (e: IOException) {
        Timber.w(e)
        Result.Error(NetworkCallException("No internet connection", e))
    }
}
