/*
 * Function object that ignores the clicked item and always reports its own stored item to
 * onShowDescription.
 */
package com.calberio.android.eticketing.ui.buys

internal class ProductsListShowDescription(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : (BuyItem) -> Unit {
    override fun invoke(clickedItem: BuyItem) {
        listener.onShowDescription(item = item)
    }
}
