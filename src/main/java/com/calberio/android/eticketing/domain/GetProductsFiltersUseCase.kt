/*
 * The catalogue filters the user chose, per filter group: the kept ones, or when the user asked
 * not to keep them, those set since the app started.
 */
package com.calberio.android.eticketing.domain

import android.content.SharedPreferences
import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.repositories.TicketingProductFilterRepository

class GetProductsFiltersUseCase(
    private val repository: TicketingProductFilterRepository,
    private val preferences: SharedPreferences,
) {
    suspend operator fun invoke(): Map<String, List<ProductsFilter>> =
        if (preferences.getBoolean(PREF_SAVE_FILTERS, true)) repository.getFilters() else repository.unkeptFilters

    companion object {
        const val PREF_SAVE_FILTERS = "pref_key_save_product_filter"
    }
}
