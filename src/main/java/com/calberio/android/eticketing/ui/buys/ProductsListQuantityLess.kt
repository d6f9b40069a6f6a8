/*
 * Decrement callback that forwards its item, which must be a BuyItemWithPrice, to onQuantityLess
 * without any scrolling.
 */
package com.calberio.android.eticketing.ui.buys

internal class ProductsListQuantityLess(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : () -> Unit {
    override fun invoke() {
        listener.onQuantityLess(item = item as BuyItem.BuyItemWithPrice)
    }
}
