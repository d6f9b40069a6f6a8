/*
 * The detail of one commercial brand item (a shared car, bike or kick scooter) for the context the
 * detail screen was opened with: its cards, read from the network, and the brand that offers it.
 */
package com.calberio.core.feature.maas

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo

interface CommercialBrandItemDetailInterface {
    suspend fun getDetail(): Result<List<ItemDetailInfo>>
}
