/*
 * One page of the signed-in user's purchase history: each order with its date, label, amount,
 * currency, status and the products it held.
 */
package com.calberio.webservice.core.data.msp

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin adds a no-argument constructor that Gson calls: an empty
 * JSON object reads as page 0, size 0, total 0 and no purchases.
 */
data class PurchaseHistoryMspResponse(
    @SerializedName("page") val page: Int = 0,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("purchases") val purchases: List<Purchase> = emptyList()
) {
    /**
     * amount is a nullable Double, so a missing amount stays null rather than becoming 0.0, and
     * items defaults to an empty list.
     */
    data class Purchase(
        @SerializedName("id") val id: String? = null,
        @SerializedName("date") val date: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("amount") val amount: Double? = null,
        @SerializedName("currency") val currency: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("items") val items: List<Item> = emptyList()
    )

    /**
     * quantity is a primitive Int, so an item without it reads as 0, while a missing amount stays
     * null.
     */
    data class Item(
        @SerializedName("productId") val productId: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("quantity") val quantity: Int = 0,
        @SerializedName("amount") val amount: Double? = null
    )
}
