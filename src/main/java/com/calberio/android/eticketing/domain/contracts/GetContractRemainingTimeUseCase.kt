/*
 * The seconds left of a contract's running validation (0 when none runs).
 */
package com.calberio.android.eticketing.domain.contracts

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class GetContractRemainingTimeUseCase(private val repository: TicketRepository) {
    data class Params(val contractId: String)

    /**
     * Integer division drops the milliseconds and coerceAtLeast(0) floors an ended validity: an
     * end 90,500 ms ahead gives 90, and one already past gives 0. A failed read of the latest
     * validation also gives 0.
     */
    suspend operator fun invoke(params: Params): Long =
        when (val latest = repository.getLatestValidation(params.contractId)) {
            is Result.Success -> ((latest.data.endValidityDate.time - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
            is Result.Error -> 0L
        }
}
