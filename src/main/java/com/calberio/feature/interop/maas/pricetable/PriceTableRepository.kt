/*
 * Exposes the price table as a Store keyed by PriceTableQuery, whose values are the entry list
 * wrapped in Result.
 */
package com.calberio.feature.interop.maas.pricetable

import com.calberio.core.utilities.result.Result
import com.calberio.model.maas.data.pricetable.PriceTableEntry
import org.mobilenativefoundation.store.store5.Store

interface PriceTableRepository {
    fun getPriceTable(): Store<PriceTableQuery, Result<List<PriceTableEntry>>>
}
