/*
 * The payment page the service opened for an order: its address, the address that ends it, and the
 * order's state (a payment here is never taken: the order stays unpaid).
 */
package com.calberio.android.eticketing.data

data class PaymentForm(
    val orderId: String,
    val url: String,
    val endUrl: String?,
    val status: String?,
)
