/*
 * One line of a vehicle's price table as the quote sheet lists it: what is charged (unlock, per
 * minute, per kilometre...) and the amount in cents.
 */
package com.calberio.model.maas.data.pricetable

data class PriceTableEntry(
    val label: String,
    val priceInCents: Int
)
