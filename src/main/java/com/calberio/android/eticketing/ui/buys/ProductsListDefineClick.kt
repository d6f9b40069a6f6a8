/*
 * Click callback that passes its item to onDefine; the item must be a BuyItemOD, or the cast
 * fails.
 */
package com.calberio.android.eticketing.ui.buys

internal class ProductsListDefineClick(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : () -> Unit {
    override fun invoke() {
        listener.onDefine(buyItem = item as BuyItem.BuyItemOD)
    }
}
