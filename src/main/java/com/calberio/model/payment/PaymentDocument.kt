/*
 * A payment document of the user: its kind (IBAN, identity proof) and its validation state.
 */
package com.calberio.model.payment

data class PaymentDocument(
    val type: PaymentDocumentType,
    val status: PaymentDocumentStatus
)
