/*
 * Describes one ticketing product as a plain data holder: order-quantity limits, display order,
 * price, validation flags, evidences, installments and optional origin, destination and city
 * names.
 */
package com.calberio.android.eticketing.data

/**
 * additionalData is a var holding a mutable map, so it can change after construction, and since it
 * is a constructor property it takes part in equals and hashCode.
 */
data class Product(
    val maxNumberOfProduct: Int,
    val minNumberOfProduct: Int,
    val orderForDisplay: Int,
    val description: String,
    val id: String,
    val imgUrl: String,
    val label: String,
    val multiValidationEnabled: Boolean,
    val numberOfTickets: Int,
    val offlineValidationEnabled: Boolean,
    val priceIncludingTaxes: PriceIncludingTaxes,
    val productType: ProductType,
    val validationEnabled: Boolean,
    val providerId: String,
    var additionalData: MutableMap<String, String> = mutableMapOf(),
    val caption: String? = null,
    val evidences: List<ProductEvidence>,
    val originName: String?,
    val destinationName: String?,
    val cityName: String?,
    val installments: List<Int>
)
