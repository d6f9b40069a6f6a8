/*
 * Checks the validation code the user received, for the phone when one is given, else for the
 * e-mail; the user service refuses a wrong code.
 */
package com.calberio.authentication.domain.register

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class ConfirmValidationCodeUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(phone: String? = null, code: String, email: String? = null): Result<Unit> = when {
        phone != null -> repository.confirmValidationCodeForPhone(phone, code)
        email != null -> repository.confirmValidationCodeForMail(email, code)
        else -> Result.Error(IllegalArgumentException("No phone or e-mail to check the code for"))
    }
}
