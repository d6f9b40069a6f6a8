/*
 * Every contract the account bought, newest first (the used ones too).
 */
package com.calberio.android.eticketing.domain.contracts

import com.calberio.android.eticketing.data.Contract
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class GetContractsHistoryUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): Result<List<Contract>> = repository.getContractsHistory()
}
