/*
 * Asks the service the price of a basket; a failure is thrown to the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.TotalPrice
import com.calberio.android.eticketing.data.toTotalPrice
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.core.utilities.result.getOrThrow

class RequestBasketPriceUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(request: PurchaseRequest): TotalPrice = repository.getTotalPrice(request).getOrThrow().toTotalPrice()
}
