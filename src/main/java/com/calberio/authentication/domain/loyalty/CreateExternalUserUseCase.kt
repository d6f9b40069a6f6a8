/*
 * Links the user's account to the loyalty operator's account (its login and password), created
 * there when the operator does not know it yet.
 */
package com.calberio.authentication.domain.loyalty

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class CreateExternalUserUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(email: String, login: String, password: String): Result<Unit> =
        repository.createExternalUser(email, login.trim(), password)
}
