/*
 * Applies the catalogue filters the user set: kept for the next visits, or when the user asked not
 * to keep them, held until the app stops (the kept ones cleared).
 */
package com.calberio.android.eticketing.domain

import android.content.SharedPreferences
import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.repositories.TicketingProductFilterRepository

class SetProductsFiltersUseCase(
    private val repository: TicketingProductFilterRepository,
    private val preferences: SharedPreferences,
) {
    suspend operator fun invoke(filters: Map<String, List<ProductsFilter>>) {
        if (preferences.getBoolean(GetProductsFiltersUseCase.PREF_SAVE_FILTERS, true)) repository.saveFilters(filters)
        else {
            repository.unkeptFilters = filters
            repository.clearFilters()
        }
    }
}
