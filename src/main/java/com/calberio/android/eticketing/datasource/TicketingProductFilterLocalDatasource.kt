/*
 * The catalogue filters the user chose, kept on the device (Room): per filter group, the options
 * and whether each is on. Stored as one row per group with its options as JSON text.
 */
package com.calberio.android.eticketing.datasource

import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.data.dao.ProductFilterDao
import com.calberio.android.eticketing.data.entity.ProductFilterEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TicketingProductFilterLocalDatasource(private val dao: ProductFilterDao) {
    private val gson = Gson()

    suspend fun getFilters(): Map<String, List<ProductsFilter>> =
        dao.findAll().associate { row ->
            row.filterId to gson.fromJson<List<ProductsFilter.Toggle>>(row.value, object : TypeToken<List<ProductsFilter.Toggle>>() {}.type)
        }

    suspend fun saveFilters(filters: Map<String, List<ProductsFilter>>) {
        dao.deleteAll()
        filters.forEach { (group, options) ->
            dao.insert(ProductFilterEntity(group, gson.toJson(options.filterIsInstance<ProductsFilter.Toggle>())))
        }
    }

    suspend fun clear() = dao.deleteAll()
}
