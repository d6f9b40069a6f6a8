/*
 * Deletes one of the account's saved payment cards at the ticketing service.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class DeleteCreditCardUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(creditCardId: String): Result<Unit> = repository.deleteCreditCard(creditCardId)
}
