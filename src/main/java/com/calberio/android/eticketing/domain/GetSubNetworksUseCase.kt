/*
 * The ticketing sub-networks whose catalogue the user can choose.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.SubNetworkResponse
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class GetSubNetworksUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): Result<List<SubNetworkResponse>> = repository.getSubNetworks()
}
