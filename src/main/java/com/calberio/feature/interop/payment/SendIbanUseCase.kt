/*
 * Sends the user's bank account (IBAN and holder's address) to the payment service; the payment
 * feature binds it. A refused IBAN throws, so the caller's task reports it.
 */
package com.calberio.feature.interop.payment

import com.calberio.model.payment.Iban

interface SendIbanUseCase {
    suspend operator fun invoke(iban: Iban)
}
