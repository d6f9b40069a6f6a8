/*
 * One line of the purchase summary: the ticket, how many, its trip when it has one, and its
 * price for that quantity.
 */
package com.calberio.android.eticketing.ui.resumes

data class ResumeProductModelView(val item: BasketItem) {
    val name: String get() = item.name
    val quantity: Int get() = item.quantity
    val trip: String? get() = item.originDestination?.let { "${it.originName} → ${it.destinationName}" }
    val totalPrice: Int get() = item.price * item.quantity
    val currency: String get() = item.currency
}
