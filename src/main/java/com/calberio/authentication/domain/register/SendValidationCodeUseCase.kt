/*
 * Asks the user service to send a validation code: by SMS to the phone when one is given, else by
 * e-mail. Without either there is nothing to send to.
 */
package com.calberio.authentication.domain.register

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class SendValidationCodeUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(phone: String? = null, email: String? = null): Result<Unit> = when {
        phone != null -> repository.sendValidationCodeToPhone(phone)
        email != null -> repository.sendValidationCodeToEmail(email)
        else -> Result.Error(IllegalArgumentException("No phone or e-mail to send a code to"))
    }
}
