/*
 * Creates the account with what the registration form gathered: e-mail, phone (optional), names,
 * password, birth date (optional, dd-MM-yyyy), the sign-in provider and the transit pass
 * provider and number (optional). The user service refuses a used e-mail or phone and a password
 * that breaks its rule.
 */
package com.calberio.authentication.domain.register

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class RegisterCredentialsUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(
        email: String,
        phone: String?,
        firstName: String,
        lastName: String,
        password: String,
        birthdate: String?,
        provider: String?,
        transitPassProvider: String?,
        transitPassNumber: String?,
    ): Result<Unit> = repository.registerUser(
        email = email,
        phone = phone.orEmpty(),
        firstName = firstName,
        lastName = lastName,
        password = password,
        birthdate = birthdate.orEmpty(),
        provider = provider.orEmpty(),
        transitPassProvider = transitPassProvider.orEmpty(),
        transitPassNumber = transitPassNumber.orEmpty()
    )
}
