/*
 * The product of a stored contract, kept in the contract's own row (embedded columns): label,
 * description, counts, validation flags, price, type, provider, and the origin, destination and
 * city of an origin-destination product.
 */
package com.calberio.android.eticketing.data.entity

import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.android.eticketing.data.ProductType
import java.util.Date

data class ProductEntity(
    val id: String,
    val maxNumberOfProduct: Int,
    val minNumberOfProduct: Int,
    val orderForDisplay: Int,
    val description: String,
    val imgUrl: String,
    val label: String,
    val multiValidationEnabled: Boolean,
    val numberOfTickets: Int,
    val offlineValidationEnabled: Boolean,
    val priceIncludingTaxes: PriceIncludingTaxes,
    val productType: ProductType,
    val validationEnabled: Boolean,
    val dateCreated: Date,
    val providerId: String,
    val origin: String?,
    val destination: String?,
    val cityName: String?,
)
