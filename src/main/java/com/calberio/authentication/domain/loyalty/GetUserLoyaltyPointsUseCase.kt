/*
 * The loyalty balance of the signed-in user, looked up by the user's e-mail.
 */
package com.calberio.authentication.domain.loyalty

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserLoyaltyStatus
import com.calberio.sdk.feature.auth.UserRepository

class GetUserLoyaltyPointsUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(email: String): Result<UserLoyaltyStatus> = repository.getLoyaltyPoints(email)
}
