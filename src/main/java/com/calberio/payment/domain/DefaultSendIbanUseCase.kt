/*
 * Sends the user's bank details to the payment documents service for the current network. Details
 * without an IBAN remove the bank details given before. A refused IBAN (the service's check
 * fails) throws, so the caller's task reports it.
 */
package com.calberio.payment.domain

import com.calberio.feature.interop.payment.SendIbanUseCase
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.payment.Iban
import com.calberio.model.payment.PaymentDocumentStatus
import com.calberio.model.payment.PaymentDocumentType
import com.calberio.payment.data.BankDetailsRequest
import com.calberio.payment.data.PaymentDocumentsService

class DefaultSendIbanUseCase(
    private val service: PaymentDocumentsService,
    private val appNetworkManager: AppNetworkManager,
) : SendIbanUseCase {

    override suspend fun invoke(iban: Iban) {
        if (iban.iban == null) {
            service.removeDocument(appNetworkManager.id, PaymentDocumentType.IBAN.name)
            return
        }
        val document = service.sendBankDetails(
            appNetworkManager.id,
            BankDetailsRequest(iban.iban, iban.address, iban.postCode, iban.city, iban.countryCode),
        )
        if (document.status == PaymentDocumentStatus.REFUSED) throw IllegalArgumentException("IBAN refused")
    }
}
