/*
 * Sets the new password of the account of the given e-mail, with the token of its reset link, and
 * answers the outcome: Success once the service took it, else the service's error.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.authentication.AuthenticationRepository
import com.`is`.android.data.authentication.model.ResetPasswordRequest

class PasswordResetUseCase(private val repository: AuthenticationRepository) {

    suspend operator fun invoke(email: String, request: ResetPasswordRequest): Result<Unit> =
        repository.resetPassword(email, request)
}
