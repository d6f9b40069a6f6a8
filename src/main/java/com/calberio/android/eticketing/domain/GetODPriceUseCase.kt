/*
 * The price of one trip of an origin-destination product; a failure is thrown to the caller's
 * error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.TotalPrice
import com.calberio.android.eticketing.data.toTotalPrice
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.ODPriceRequest
import com.calberio.core.utilities.result.getOrThrow

class GetODPriceUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(productId: String, originId: String, destinationId: String): TotalPrice =
        repository.getOriginDestinationPrice(productId, ODPriceRequest(originId, destinationId)).getOrThrow().toTotalPrice()
}
