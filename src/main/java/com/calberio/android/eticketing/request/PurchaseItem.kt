/*
 * One basket line of a purchase or price request: the product, its provider, the quantity and,
 * for an origin-destination product, the chosen pair.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class PurchaseItem(
    @SerializedName("id") val id: String,
    @SerializedName("providerId") val providerId: String,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("ods") val ods: ODPurchasePair? = null,
)
