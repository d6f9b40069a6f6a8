/*
 * Keycloak tokens kept in the token database (shared with the token repositories): a renewal that
 * the server refuses (400 or 401: the refresh token expired or was revoked) forgets the stored
 * user token, so the user reads as signed out; a network failure keeps it for a later try.
 */
package com.calberio.repository.core.data.keycloak

import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.data.token.TokenLocalDataSource
import kotlinx.coroutines.flow.first
import java.net.HttpURLConnection

class DefaultKeycloakRepository(
    private val keycloakRemoteDataSource: KeycloakRemoteDataSource,
    private val tokenLocalDataSource: TokenLocalDataSource,
) : KeycloakRepository {

    override suspend fun userToken(): UserToken? = tokenLocalDataSource.userToken().first().orNull()

    override suspend fun refreshToken(): UserToken? {
        val current = userToken() ?: return null
        return when (val renewed = keycloakRemoteDataSource.refresh(current.refreshToken)) {
            is Result.Success -> renewed.data.also { tokenLocalDataSource.saveUserToken(it) }
            is Result.Error -> {
                if (renewed.code == HttpURLConnection.HTTP_UNAUTHORIZED || renewed.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                    tokenLocalDataSource.clearUserToken()
                }
                null
            }
        }
    }

    override suspend fun login(code: String): Result<UserToken> =
        keycloakRemoteDataSource.exchangeCode(code).also {
            if (it is Result.Success) tokenLocalDataSource.saveUserToken(it.data)
        }
}
