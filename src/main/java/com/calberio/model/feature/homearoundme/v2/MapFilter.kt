/*
 * One category filter of the around-me map, as the network's layout configures it (filters), with
 * the state the user left it in: every sub-filter shown, some of them, or none.
 */
package com.calberio.model.feature.homearoundme.v2

import com.calberio.model.core.data.layouts.ProximityFilters

data class MapFilter(
    val filters: ProximityFilters,
    val state: FilterState
) {
    enum class FilterState {
        Enabled,
        PartiallyDisabled,
        Disabled
    }
}
