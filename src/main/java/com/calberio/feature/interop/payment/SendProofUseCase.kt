/*
 * Sends the user's proof documents of one type (identity proof, address proof...) to the payment
 * service, as the files picked on the device; the payment feature binds it. A refused upload
 * throws, so the caller's task reports it.
 */
package com.calberio.feature.interop.payment

import com.calberio.model.payment.PaymentDocumentType
import java.io.File

interface SendProofUseCase {
    suspend operator fun invoke(type: PaymentDocumentType, files: List<File>)
}
