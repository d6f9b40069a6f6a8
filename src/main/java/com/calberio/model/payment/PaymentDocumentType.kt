/*
 * Kind of payment document the user gives for expenses refunds: bank account (IBAN) or identity
 * proof.
 */
package com.calberio.model.payment

enum class PaymentDocumentType {
    IBAN,
    IDENTITY_PROOF
}
