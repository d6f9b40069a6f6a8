/*
 * Decides which around-me items the map shows. A category chosen in the list narrows the markers
 * to the items of that category; a list of filters (the map options' selection, or a temporary
 * one) narrows them to the items whose type one of the filters names. With neither, every item is
 * shown. The default delegate keeps the choice for the map's lifetime; when the network changes,
 * a category chosen for the previous network no longer applies and is dropped.
 */
package com.calberio.homearoundme.ui.aroundme

import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager

interface MapFilteringDelegate {
    fun isCategorySelected(item: MapItem): Boolean
    suspend fun setCategory(category: ProximityFilters.Category?)
    fun setFilters(filters: List<ProximityFilters>?)
}

class MapFilteringDefaultDelegate(
    private val networkManager: AppNetworkManager
) : MapFilteringDelegate {

    private var category: ProximityFilters.Category? = null
    private var categoryNetworkId: Int? = null
    private var filters: List<ProximityFilters>? = null

    override fun isCategorySelected(item: MapItem): Boolean {
        val selected = category?.takeIf { categoryNetworkId == networkManager.id }
        if (selected != null && (item as? AroundMeItem.Categorized)?.categories?.contains(selected) != true) {
            return false
        }
        val shownTypes = filters ?: return true
        return shownTypes.any { filter -> filter.types.any { item.type.isInstance(it) } }
    }

    override suspend fun setCategory(category: ProximityFilters.Category?) {
        this.category = category
        categoryNetworkId = networkManager.id
    }

    override fun setFilters(filters: List<ProximityFilters>?) {
        this.filters = filters
    }
}
