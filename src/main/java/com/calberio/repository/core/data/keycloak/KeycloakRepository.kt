/*
 * The signed-in user's Keycloak token, for the account service's interceptor and authenticator:
 * userToken is the token kept on the device (null when nobody is signed in), refreshToken renews
 * it and keeps the new one (null when it cannot be renewed), login exchanges the login page's
 * authorization code for a token and keeps it.
 */
package com.calberio.repository.core.data.keycloak

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.token.UserToken

interface KeycloakRepository {
    suspend fun userToken(): UserToken?
    suspend fun refreshToken(): UserToken?
    suspend fun login(code: String): Result<UserToken>
}
