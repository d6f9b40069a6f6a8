/*
 * The trips an origin-destination product offers in its sub-network; a failure is thrown to the
 * caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.od.ODItemElement
import com.calberio.android.eticketing.ui.od.ODItemPair
import com.calberio.android.eticketing.ui.od.ODItems
import com.calberio.core.utilities.result.getOrThrow

class GetODsMapUseCase(private val repository: TicketRepository) {
    internal suspend operator fun invoke(productId: String): ODItems {
        // Reads the whole catalogue without a support to find the product; when no product has
        // this id, product is null and the sub-network id ends up "".
        val product = repository.getProducts(null).getOrThrow().firstOrNull { it.id == productId }
        // subNetworks is a comma-separated list of which only the first entry is used, so "12,15"
        // gives "12"; a missing key also gives "".
        val subNetworkId = product?.additionalData?.get("subNetworks")?.split(",")?.firstOrNull().orEmpty()
        val answer = repository.getOriginDestinations(productId, subNetworkId).getOrThrow()
        // A trip missing its origin, its destination or either id is skipped rather than failing
        // the list; missing names become "".
        return ODItems(productId, answer.originDestinations.orEmpty().mapNotNull { od ->
            val origin = od.origin ?: return@mapNotNull null
            val destination = od.destination ?: return@mapNotNull null
            ODItemPair(
                ODItemElement(origin.id ?: return@mapNotNull null, origin.name.orEmpty()),
                ODItemElement(destination.id ?: return@mapNotNull null, destination.name.orEmpty()),
            )
        })
    }
}
