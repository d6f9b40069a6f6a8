/*
 * Asks the account service (kas/v1/) for the tokens of the Keycloak sign-in: a new user token for a
 * refresh token, the user token for the login page's authorization code (sent with the app's
 * redirect URL) or for the user's login and password, and the public app token; each for the
 * current network. Each answer comes back as a Result; a network failure becomes an error result
 * rather than an exception.
 */
package com.calberio.repository.core.data.token

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.R
import com.calberio.repository.core.api.LoginService
import com.calberio.repository.core.api.RefreshTokenRequest
import com.calberio.repository.core.api.TokenService
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.io.IOException

class TokenRemoteDataSource(
    private val context: Context,
    private val tokenService: TokenService,
    private val loginService: LoginService,
    private val appNetworkManager: AppNetworkManager,
) {

    suspend fun refresh(refreshToken: String): Result<UserToken> =
        call { tokenService.refreshToken(appNetworkManager.id, RefreshTokenRequest(refreshToken)).parse() }

    suspend fun login(code: String): Result<UserToken> = call {
        loginService.token(
            networkId = appNetworkManager.id,
            grantType = LoginService.GRANT_AUTHORIZATION_CODE,
            code = code,
            redirectUri = context.getString(R.string.keycloak_redirect_url)
        ).parse()
    }

    suspend fun login(username: String, password: String): Result<UserToken> = call {
        loginService.token(
            networkId = appNetworkManager.id,
            grantType = LoginService.GRANT_PASSWORD,
            username = username,
            password = password
        ).parse()
    }

    suspend fun appToken(): Result<AppToken> = call { tokenService.publicToken(appNetworkManager.id).parse() }

    private inline fun <T> call(block: () -> Result<T>): Result<T> = try {
        block()
    } catch (e: IOException) {
        Timber.w(e)
        Result.Error(NetworkCallException("No internet connection", e))
    }
}
