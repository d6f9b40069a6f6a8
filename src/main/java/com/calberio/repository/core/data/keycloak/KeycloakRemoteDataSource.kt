/*
 * Talks to the Keycloak token endpoint of the current network: exchanges the authorization code
 * that the login page handed back at the app's redirect URL for the user token, and renews a user
 * token with its refresh token. Each answer comes back as a Result; a network failure becomes an
 * error result rather than an exception. The additional server addresses the settings list come
 * from settingsEndpointProvider.
 */
package com.calberio.repository.core.data.keycloak

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.R
import com.calberio.repository.core.api.LoginService
import com.calberio.repository.core.util.SettingsEndpointProvider
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.io.IOException

class KeycloakRemoteDataSource(
    private val application: Context,
    private val appNetworkManager: AppNetworkManager,
    private val loginService: LoginService,
    val settingsEndpointProvider: SettingsEndpointProvider,
) {

    /** The redirect URL the login page sends the code to, as registered for the app's client. */
    val redirectUrl: String get() = application.getString(R.string.keycloak_redirect_url)

    suspend fun exchangeCode(code: String): Result<UserToken> = call {
        loginService.token(
            networkId = appNetworkManager.id,
            grantType = LoginService.GRANT_AUTHORIZATION_CODE,
            code = code,
            redirectUri = redirectUrl
        ).parse()
    }

    suspend fun refresh(refreshToken: String): Result<UserToken> = call {
        loginService.token(
            networkId = appNetworkManager.id,
            grantType = LoginService.GRANT_REFRESH_TOKEN,
            refreshToken = refreshToken
        ).parse()
    }

    private inline fun <T> call(block: () -> Result<T>): Result<T> = try {
        block()
    } catch (e: IOException) {
        Timber.w(e)
        Result.Error(NetworkCallException("No internet connection", e))
    }
}
