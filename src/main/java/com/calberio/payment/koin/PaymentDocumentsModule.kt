/*
 * Koin definitions of the payment documents (MaaS Pro expenses): the service on the app's server
 * address and client, and the use case the add-expense action reads them with.
 */
package com.calberio.payment.koin

import com.calberio.feature.interop.payment.GetDocumentsUseCase
import com.calberio.payment.data.PaymentDocumentsService
import com.calberio.payment.domain.DefaultGetDocumentsUseCase
import org.koin.dsl.module

val paymentDocumentsModule = module {
    single { PaymentDocumentsService.create(get(), get()) }
    single<GetDocumentsUseCase> { DefaultGetDocumentsUseCase(get(), get()) }
}
