/*
 * A narrowing of the home map's markers to some filters, set for a while (e.g. while the list shows
 * one category) on top of the map options; null lifts it. The V2 map delegate follows it; the V1
 * map keeps it for the list's category, which narrows its markers through the map's filtering.
 */
package com.calberio.homearoundme.ui.home.search

import com.calberio.model.core.data.layouts.ProximityFilters
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface ProximityTemporaryCategoryFilter {
    val filters: StateFlow<List<ProximityFilters>?>
    fun setFilters(filters: List<ProximityFilters>?)
}

class ProximityV1TemporaryCategoryFilter : ProximityTemporaryCategoryFilter {
    override val filters = MutableStateFlow<List<ProximityFilters>?>(null)
    override fun setFilters(filters: List<ProximityFilters>?) {
        this.filters.value = filters
    }
}

/** An empty list lifts the narrowing too: the options' filters apply again. */
class ProximityV2TemporaryCategoryFilter : ProximityTemporaryCategoryFilter {
    override val filters = MutableStateFlow<List<ProximityFilters>?>(null)
    override fun setFilters(filters: List<ProximityFilters>?) {
        this.filters.value = filters?.takeIf { it.isNotEmpty() }
    }
}
