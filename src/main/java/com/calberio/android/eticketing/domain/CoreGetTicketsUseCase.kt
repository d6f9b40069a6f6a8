/*
 * The tickets in use of the signed-in account, for the parts of the app outside ticketing (home):
 * the wallet's contracts with a running validation, as last read.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.isOngoing
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.domain.GetTicketsUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class CoreGetTicketsUseCase(private val repository: TicketRepository) : GetTicketsUseCase() {
    override suspend fun invoke(): Result<List<Ticket>> =
        repository.getContracts(refresh = false).map { contracts ->
            contracts.filter { it.isOngoing() }.map { Ticket(it.id, it.product.label, it.qrCode) }
        }
}
