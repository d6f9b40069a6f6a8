/*
 * Changes the signed-in user's phone number on the account (after its code was checked, where the
 * network checks phones).
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class ChangePhoneUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(phone: String): Result<Unit> = repository.updatePhone(phone)
}
