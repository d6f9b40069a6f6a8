/*
 * What a row of the ticket catalog reports to its screen: a quantity raised or lowered on a
 * priced product, an origin-destination product to define, a card tapped to show its details, and
 * the evidences button of a product whose required documents are not all validated.
 */
package com.calberio.android.eticketing.ui.buys

interface BuyTicketClickListener {
    fun onQuantityMore(item: BuyItem.BuyItemWithPrice)
    fun onQuantityLess(item: BuyItem.BuyItemWithPrice)
    fun onDefine(buyItem: BuyItem.BuyItemOD)
    fun onShowDescription(item: BuyItem)
    fun onShowEvidences(item: BuyItem)
}
