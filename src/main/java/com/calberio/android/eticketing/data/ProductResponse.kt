/*
 * Describes one product as it arrives in a JSON payload, with Gson binding each property to the
 * key named in its annotation. The toProduct extension later turns it into the domain Product, so
 * every value here may still be missing or unchecked.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor for
 * Gson to use. Keys absent from the JSON then keep these defaults: zero counts, false flags, empty
 * collections and ProductType.OTHER.
 */
data class ProductResponse(
    @SerializedName("maxNumberOfProduct")
    val maxNumberOfProduct: Int = 0,
    @SerializedName("minNumberOfProduct")
    val minNumberOfProduct: Int = 0,
    @SerializedName("orderForDisplay")
    val orderForDisplay: Int = 0,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("imgUrl")
    val imgUrl: String? = null,
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("multiValidationEnabled")
    val multiValidationEnabled: Boolean = false,
    @SerializedName("numberOfTickets")
    val numberOfTickets: Int = 0,
    @SerializedName("offlineValidationEnabled")
    val offlineValidationEnabled: Boolean = false,
    @SerializedName("priceIncludingTaxes")
    val priceIncludingTaxes: PriceIncludingTaxesResponse? = null,
    @SerializedName("productType")
    val productType: ProductType = ProductType.OTHER,
    @SerializedName("validationEnabled")
    val validationEnabled: Boolean = false,
    @SerializedName("providerId")
    val providerId: String? = null,
    @SerializedName("additionalData")
    val additionalData: Map<String, String> = emptyMap(),
    @SerializedName("additionalInformation")
    val additionalInformation: ProductAdditionalInfosResponse? = null,
    @SerializedName("rightEvidences")
    val rightEvidences: List<ProductEvidenceResponse> = emptyList(),
    @SerializedName("paymentOptions")
    val paymentOptions: List<PaymentOptionsResponse> = emptyList(),
)
