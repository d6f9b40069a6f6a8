/*
 * Outcome of a validation as the ticketing service reports it: accepted, or refused (an offline
 * validation that the service turned down when it was synchronised).
 */
package com.calberio.android.eticketing.data

enum class TransactionState {
    ACCEPTED,
    REFUSED,
}
