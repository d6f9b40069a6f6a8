/*
 * Key of the price table store: the prices of one vehicle of one operator.
 */
package com.calberio.feature.interop.maas.pricetable

data class PriceTableQuery(
    val operatorId: String,
    val vehicleId: String
)
