/*
 * A priced basket (POST .../products/totalPrice or .../price): the total and each priced line.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

/**
 * When priceIncludingTaxes is null, toTotalPrice gives an amount of 0 in the default currency.
 */
data class TotalPriceResponse(
    @SerializedName("priceIncludingTaxes") val priceIncludingTaxes: PriceIncludingTaxesResponse? = null,
    @SerializedName("items") val items: List<Item>? = null,
) {
    /**
     * Each line carries both its unit price and its line total as sent; nothing here multiplies
     * quantity by unitPrice. PaymentFormResponse reuses this type for its items.
     */
    data class Item(
        @SerializedName("id") val id: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("quantity") val quantity: Int? = null,
        @SerializedName("unitPrice") val unitPrice: PriceIncludingTaxesResponse? = null,
        @SerializedName("priceIncludingTaxes") val priceIncludingTaxes: PriceIncludingTaxesResponse? = null,
    )
}
