/*
 * A ticket in use as the home panel lists it (how many units of which ticket, its proof), and the
 * panel's header above the tickets.
 */
package com.calberio.android.eticketing.data.home

import com.calberio.core.feature.home.HomeItem

data class HomeTicket(
    val id: String,
    val label: String,
    val howMany: Int,
    val qrCode: String?,
    override val cardOptions: HomeItem.CardOptions? = null,
) : HomeItem(), HomeItem.Card {
    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem is HomeTicket && newItem.id == id

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem == this
}

object HomeTicketHeader : HomeItem() {
    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem === this

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem === this
}
