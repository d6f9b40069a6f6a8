/*
 * Extra information of a product: the named origin and destination of an origin-destination
 * ticket and the city it is sold for.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class ProductAdditionalInfosResponse(
    @SerializedName("origin") val origin: Place? = null,
    @SerializedName("destination") val destination: Place? = null,
    @SerializedName("cityName") val cityName: String? = null,
) {
    data class Place(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
    )
}
