/*
 * The catalogue the ticketing service sends ({"products": [...]}); toProducts() maps it.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class ProductsResponse(
    @SerializedName("products") val products: List<ProductResponse>? = null,
)
