/*
 * Whether validations made offline by this user still wait to be sent to the service (a new
 * offline validation is refused until they are).
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class HasOfflineValidationsUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(userId: Int): Result<Boolean> = repository.hasOfflineValidations(userId)
}
