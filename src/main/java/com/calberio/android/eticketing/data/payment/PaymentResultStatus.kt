/*
 * How a payment ended, as the payment page's end address tells it.
 */
package com.calberio.android.eticketing.data.payment

enum class PaymentResultStatus {
    PAYMENT_SUCCESS,
    PAYMENT_FAILURE,
}
