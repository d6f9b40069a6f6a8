/*
 * The catalogue filters the user chose, kept on the device (Room): per filter group, the options
 * and whether each is on. Stored as one row per group with its options as JSON text (id, value,
 * checked: the sealed class and its toggle both hold an id, which Gson does not map). A save runs
 * to its end even when the screen that asked for it goes away (the filter screen saves as it
 * closes), and a read waits for the save under way, so the catalogue reads what was just set.
 */
package com.calberio.android.eticketing.datasource

import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.data.dao.ProductFilterDao
import com.calberio.android.eticketing.data.entity.ProductFilterEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TicketingProductFilterLocalDatasource(private val dao: ProductFilterDao) {
    private val gson = Gson()
    private val writing = Mutex()

    suspend fun getFilters(): Map<String, List<ProductsFilter>> = writing.withLock {
        dao.findAll().associate { row ->
            row.filterId to gson.fromJson<List<StoredToggle>>(row.value, object : TypeToken<List<StoredToggle>>() {}.type)
                .map { ProductsFilter.Toggle(it.id, it.value, it.checked) }
        }
    }

    suspend fun saveFilters(filters: Map<String, List<ProductsFilter>>) = withContext(NonCancellable) {
        writing.withLock {
            dao.deleteAll()
            filters.forEach { (group, options) ->
                dao.insert(ProductFilterEntity(group, gson.toJson(options.filterIsInstance<ProductsFilter.Toggle>().map { StoredToggle(it.id, it.value, it.checked) })))
            }
        }
    }

    suspend fun clear() = withContext(NonCancellable) { writing.withLock { dao.deleteAll() } }

    private data class StoredToggle(val id: Int, val value: String, val checked: Boolean)
}
