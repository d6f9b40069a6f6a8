/*
 * A supporting document a product requires, as the ticketing service sends it.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class ProductEvidenceResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("comment") val comment: String? = null,
)
