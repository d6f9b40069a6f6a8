/*
 * Converts product payloads into domain Product objects, replacing missing text with empty strings
 * and requiring an id and a price. Evidences and payment options are mapped one at a time, so a
 * failing entry is logged and dropped without losing the rest of the product.
 */
package com.calberio.android.eticketing.data

import com.calberio.log.Timber

fun ProductResponse.toProduct(): Product {
    // A null id or priceIncludingTaxes throws a NullPointerException here. Origin, destination and
    // cityName stay null when additionalInformation is missing.
    return Product(
        maxNumberOfProduct = maxNumberOfProduct,
        minNumberOfProduct = minNumberOfProduct,
        orderForDisplay = orderForDisplay,
        description = description.orEmpty(),
        id = id!!,
        imgUrl = imgUrl.orEmpty(),
        label = label.orEmpty(),
        multiValidationEnabled = multiValidationEnabled,
        numberOfTickets = numberOfTickets,
        offlineValidationEnabled = offlineValidationEnabled,
        priceIncludingTaxes = priceIncludingTaxes!!.toPriceIncludingTaxes(),
        productType = productType,
        validationEnabled = validationEnabled,
        providerId = providerId.orEmpty(),
        additionalData = this.additionalData.toMutableMap(),
        // Evidences that fail to map are logged and skipped
        evidences = this.rightEvidences.mapNotNull {
            try {
                it.toProductEvidence()
            } catch (exception: Exception) {
                Timber.parser(ProductEvidenceResponse::class.simpleName ?: "Unknown", it, Exception(exception))
                null
            }
        },
        installments = this.paymentOptions.mapNotNull {
            try {
                // Reading installments may throw. Such an option is logged with its type name and
                // skipped.
                it.installments
            } catch (exception: Exception) {
                Timber.parser(PaymentOptionsResponse::class.simpleName ?: "Unknown", it, Exception(exception))
                null
            }
        },
        originName = additionalInformation?.origin?.name,
        destinationName = additionalInformation?.destination?.name,
        cityName = additionalInformation?.cityName,
    )
}

/**
 * A null products list yields an empty list, but one product lacking an id or price makes the
 * whole call throw.
 */
fun ProductsResponse.toProducts(): List<Product> = products?.map { it.toProduct() }.orEmpty()

/**
 * A missing id or label throws, which toProduct catches so that only this evidence is skipped. The
 * comment may stay null.
 */
private fun ProductEvidenceResponse.toProductEvidence(): ProductEvidence = ProductEvidence(
    id = this.id!!,
    name = label!!,
    comment = this.comment,
)
