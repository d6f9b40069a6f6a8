/*
 * Orders the basket: the service creates the order and answers with its payment page; a failure is
 * thrown to the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.PaymentForm
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.core.utilities.result.getOrThrow

class RequestPaymentUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(request: PurchaseRequest): PaymentForm =
        repository.requestPayment(request).getOrThrow().let {
            PaymentForm(orderId = it.orderId.orEmpty(), url = it.url ?: error("no payment page"), endUrl = it.endUrl, status = it.status)
        }
}
