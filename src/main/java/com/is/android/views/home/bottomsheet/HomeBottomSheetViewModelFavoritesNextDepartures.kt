/*
 * Passes each favorite schedule to favoriteNextDepartures, keeps only non-null results, and hands
 * them to setFavoriteScheduleNextDepartureItems.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.FavoriteSchedule

internal suspend fun HomeBottomSheetViewModel.getFavoritesNextDepartures(favList: List<FavoriteSchedule>) {
    // An empty input returns early, so the setter is never called for it.
    if (favList.isEmpty()) return

    val nextScheduleFavoritesList = mutableListOf<FavoriteSchedule>().apply {
        favList.forEach {
            favoriteNextDepartures(it)?.run { add(this) }
        }
    }

    setFavoriteScheduleNextDepartureItems(nextScheduleFavoritesList)
}
