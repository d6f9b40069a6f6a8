/*
 * The contracts in use (a validation runs), as the ongoing tickets screen shows them, from the
 * service; a failure is thrown to the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.OngoingContractItem
import com.calberio.android.eticketing.data.isOngoing
import com.calberio.android.eticketing.data.toOngoingContractItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.getOrThrow

class GetActiveContractsUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(params: Unit): List<OngoingContractItem> =
        repository.getContracts(refresh = true).getOrThrow().filter { it.isOngoing() }.map { it.toOngoingContractItem() }
}
