/*
 * Shows favorite schedules in the home list, then requests each one's next departure and the line
 * disruptions; an empty list removes the schedule header and rows instead.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.FavoriteSchedule
import com.`is`.android.views.home.bottomsheet.adapter.FavoriteScheduleHeader

internal suspend fun HomeBottomSheetViewModel.updateListWithFavoriteDepartures(list: List<FavoriteSchedule>) {
    if (list.isEmpty()) {
        updateHomeItemList { it.removeAll { it is FavoriteScheduleHeader || it is FavoriteSchedule } }
        return
    }
    setFavoriteScheduleItems(list)
    list.forEach { getFavoriteNextDeparture(it) }
    getLinesDisruptionForNextDeparture(list)
}
