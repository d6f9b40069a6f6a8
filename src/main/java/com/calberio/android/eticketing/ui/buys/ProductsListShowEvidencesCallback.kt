/*
 * Forwards a tap on the evidences button to the listener for the given item.
 */
package com.calberio.android.eticketing.ui.buys

internal class ProductsListShowEvidencesCallback(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : Function0<Unit> {
    override fun invoke() {
        listener.onShowEvidences(item)
    }
}
