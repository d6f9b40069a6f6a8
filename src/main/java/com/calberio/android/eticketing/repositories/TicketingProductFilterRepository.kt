/*
 * The catalogue filters the user chose (which options of each filter group are shown), kept on
 * the device so the catalogue opens filtered as it was left; those the user chose not to keep
 * stay in memory only, until the app stops.
 */
package com.calberio.android.eticketing.repositories

import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.datasource.TicketingProductFilterLocalDatasource

class TicketingProductFilterRepository(private val local: TicketingProductFilterLocalDatasource) {
    var unkeptFilters: Map<String, List<ProductsFilter>> = emptyMap()

    suspend fun getFilters(): Map<String, List<ProductsFilter>> = local.getFilters()

    suspend fun saveFilters(filters: Map<String, List<ProductsFilter>>) = local.saveFilters(filters)

    suspend fun clearFilters() = local.clear()
}
