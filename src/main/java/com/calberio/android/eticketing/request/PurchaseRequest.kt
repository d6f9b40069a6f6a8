/*
 * Gson-mapped body for purchase and price requests, carrying the basket items, the card choice and
 * optional user, support and location context.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

/**
 * Where defaults are set they are non-null: totalPrice is 0 and both coordinates are 0.0, so an
 * unset location is still serialized as 0.0 rather than dropped.
 */
data class PurchaseRequest(
    @SerializedName("listOfItems")
    val listOfItems: List<PurchaseItem>,
    @SerializedName("totalPrice")
    val totalPrice: Int = 0,
    @SerializedName("saveTheCard")
    val saveTheCard: Boolean,
    @SerializedName("savedCard")
    val savedCard: SavedCardRequest?,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("supportId")
    val supportId: String? = null,
    @SerializedName("pspVersion")
    val pspVersion: Int? = null,
    @SerializedName("paymentOption")
    val paymentOption: PaymentOptionRequest? = null,
    @SerializedName("latitude")
    val latitude: Double? = 0.0,
    @SerializedName("longitude")
    val longitude: Double? = 0.0
) {
}
