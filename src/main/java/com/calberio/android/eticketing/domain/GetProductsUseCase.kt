/*
 * The catalogue as the buying screens list it: every product the service sells to the chosen
 * profile, an origin-destination product as one to configure, the others with quantity 0; a
 * failure is thrown to the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.Product
import com.calberio.android.eticketing.data.evidences.toMissingEvidenceItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.buys.BuyItem
import com.calberio.core.utilities.result.getOrThrow

class GetProductsUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): List<BuyItem> =
        repository.getProducts(null).getOrThrow().sortedBy { it.orderForDisplay }.map { it.toBuyItem() }

    private fun Product.toBuyItem(): BuyItem =
        if (additionalData["originDestination"] == "true") BuyItem.BuyItemOD(
            providerId = providerId, id = id, type = productType, name = label, description = description,
            requiredEvidences = evidences.map { it.toMissingEvidenceItem() }, currency = priceIncludingTaxes.currency,
            max = maxNumberOfProduct, additionalData = additionalData, installments = installments,
        ) else BuyItem.BuyItemWithPrice.BuyItemProduct(
            providerId = providerId, id = id, type = productType, name = label, description = description,
            quantity = 0, price = priceIncludingTaxes, max = maxNumberOfProduct,
            requiredEvidences = evidences.map { it.toMissingEvidenceItem() }, additionalData = additionalData,
            installments = installments,
        )
}
