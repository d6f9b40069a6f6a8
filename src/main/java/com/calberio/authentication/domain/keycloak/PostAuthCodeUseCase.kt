/*
 * Signs the user in with the authorization code the Keycloak login page handed back: the token
 * repository exchanges it for the user's tokens and keeps them. Only the Keycloak token repository
 * can do this; with the legacy OAuth sign-in the code is refused.
 */
package com.calberio.authentication.domain.keycloak

import com.calberio.core.utilities.result.Result
import com.calberio.repository.core.data.token.DefaultTokenRepository
import com.calberio.repository.core.data.token.TokenRepository

class PostAuthCodeUseCase(private val tokenRepository: TokenRepository) {

    data class Params(val code: String)

    suspend operator fun invoke(params: Params): Result<Unit> {
        val keycloak = tokenRepository as? DefaultTokenRepository
            ?: return Result.Error(IllegalStateException("The network does not sign in through Keycloak"))
        return when (val token = keycloak.login(params.code)) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> token
        }
    }
}
