/*
 * One row of the profile's documents list: a payment document of the user (bank details or
 * identity proof) with where its check stands. ibanId names the bank details for their removal
 * (the IBAN's document name, "iban").
 */
package com.calberio.authentication.data.profile

import com.calberio.model.payment.PaymentDocument
import com.calberio.model.payment.PaymentDocumentStatus
import com.calberio.model.payment.PaymentDocumentType

sealed class UserDocument {
    abstract val status: PaymentDocumentStatus

    data class BankDetails(override val status: PaymentDocumentStatus, val ibanId: String = "iban") : UserDocument()

    data class IdentityProof(override val status: PaymentDocumentStatus) : UserDocument()

    companion object {
        fun of(document: PaymentDocument): UserDocument = when (document.type) {
            PaymentDocumentType.IBAN -> BankDetails(document.status)
            PaymentDocumentType.IDENTITY_PROOF -> IdentityProof(document.status)
        }
    }
}
