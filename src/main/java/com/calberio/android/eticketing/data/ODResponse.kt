/*
 * The origin-destination pairs an origin-destination product is sold for, each with its price
 * (GET .../products/{productId}/originDestinations).
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class ODResponse(
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("originDestinations") val originDestinations: List<OriginDestination>? = null,
) {
    data class OriginDestination(
        @SerializedName("origin") val origin: ProductAdditionalInfosResponse.Place? = null,
        @SerializedName("destination") val destination: ProductAdditionalInfosResponse.Place? = null,
        @SerializedName("priceIncludingTaxes") val priceIncludingTaxes: PriceIncludingTaxesResponse? = null,
    )
}
