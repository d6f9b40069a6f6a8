/*
 * Builds Recent home items from search history, filling whatever room favorites leave and skipping
 * places already saved as favorites.
 */
package com.`is`.android.views.home.bottomsheet

import com.calberio.core.feature.home.HomeItem
import com.calberio.instantbase.model.poi.POI
import com.`is`.android.views.home.bottomsheet.adapter.Favorite
import com.`is`.android.views.home.bottomsheet.adapter.Recent
import com.`is`.android.views.home.bottomsheet.adapter.UnsetFavorite

internal suspend fun HomeBottomSheetViewModel.getRecentItemsList(currList: List<HomeItem>): List<HomeItem> {
    val result = mutableListOf<HomeItem>()
    val fixItemCount = currList.filter { it is UnsetFavorite || it is Favorite }.size
    // Favorites and unset favorite slots share a budget of five; for example, three such items
    // leave room for two recents, and five or more leave none.
    val displayRecentCount = 5 - fixItemCount

    if (displayRecentCount > 0) {
        val savedFavoritesList = currList.filterIsInstance<Favorite>()
        val recentPois = searchHistory().take(5)

        // Only the first five history entries are checked, so entries matching a favorite's id can
        // shrink the result below the room left.
        recentPois.filterNot { recentPoi -> savedFavoritesList.any { it.poi.data.id == recentPoi.id } }
            .take(displayRecentCount).forEach { result.add(Recent(it.name, POI.fromNewPoi(it))) }
    }

    return result
}
