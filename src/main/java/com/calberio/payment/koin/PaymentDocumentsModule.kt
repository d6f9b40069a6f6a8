/*
 * Koin definitions of the payment documents (MaaS Pro expenses): the service on the app's server
 * address and client, the use case the add-expense action reads them with, and the two the
 * profile's documents screens send bank details and proofs with.
 */
package com.calberio.payment.koin

import com.calberio.feature.interop.payment.GetDocumentsUseCase
import com.calberio.feature.interop.payment.SendIbanUseCase
import com.calberio.feature.interop.payment.SendProofUseCase
import com.calberio.payment.data.PaymentDocumentsService
import com.calberio.payment.domain.DefaultGetDocumentsUseCase
import com.calberio.payment.domain.DefaultSendIbanUseCase
import com.calberio.payment.domain.DefaultSendProofUseCase
import org.koin.dsl.module

val paymentDocumentsModule = module {
    single { PaymentDocumentsService.create(get(), get()) }
    single<GetDocumentsUseCase> { DefaultGetDocumentsUseCase(get(), get()) }
    factory<SendIbanUseCase> { DefaultSendIbanUseCase(get(), get()) }
    factory<SendProofUseCase> { DefaultSendProofUseCase(get(), get()) }
}
