/*
 * State of a payment document of the user (IBAN, identity proof): not given yet, waiting for
 * validation, validated, or refused.
 */
package com.calberio.model.payment

enum class PaymentDocumentStatus {
    EMPTY,
    PENDING,
    OK,
    REFUSED
}
