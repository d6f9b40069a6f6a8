/*
 * Sets a new password from a reset link: the e-mail and the token the link carried go with the
 * new password to the user service, which refuses an unknown or used token
 * (PASSWORD_RESET_TOKEN_INVALID) and a password that breaks its rule (PASSWORD_INVALID).
 */
package com.calberio.authentication.domain.password

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class SetNewPasswordUseCase(private val repository: UserRepository) {
    suspend fun execute(email: String, password: String, token: String): Result<Unit> =
        repository.resetPassword(email = email, password = password, token = token)
}
