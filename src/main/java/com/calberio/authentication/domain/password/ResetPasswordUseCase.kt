/*
 * Asks the user service to e-mail a password reset link to the given address.
 */
package com.calberio.authentication.domain.password

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class ResetPasswordUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(email: String): Result<Unit> = repository.resetPassword(email.trim())
}
