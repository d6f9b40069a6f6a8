/*
 * Signs the user in with a login (e-mail) and a password: the repository asks for the user's
 * tokens, then reads the account. A wrong password comes back as the error of the token service.
 */
package com.calberio.authentication.domain.login

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class LoginUserUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(login: String, password: String): Result<Unit> =
        repository.login(username = login.trim(), password = password, provider = PROVIDER)

    companion object {
        /** The provider name kept for a sign-in with login and password. */
        const val PROVIDER = "CREDENTIALS"
    }
}
