/*
 * The latest validation of one contract (transfers included).
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.ValidationHistory
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

/**
 * Unlike the use cases that call getOrThrow, this one passes the repository's Result through, so a
 * failure arrives as an Error value.
 */
class GetLatestContractValidationUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(contractId: String): Result<ValidationHistory> = repository.getLatestValidation(contractId)
}
