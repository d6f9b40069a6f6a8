/*
 * Adapts a click into the listener's decrease-quantity call for one priced buy item.
 */
package com.calberio.android.eticketing.ui.buys

internal class QuantityLessCallback(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : Function0<Unit> {
    override fun invoke() {
        listener.onQuantityLess(item as BuyItem.BuyItemWithPrice)
    }
}
