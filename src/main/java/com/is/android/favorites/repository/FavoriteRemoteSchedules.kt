/*
 * Picks the add endpoint that matches a favourite schedule's kind: a whole stop area, a line
 * between two stop areas, a line at a stop area in one direction or toward one displayed
 * destination, or a line at a stop point. A line at a stop area with no direction goes to the
 * stop-area-with-direction endpoint with an empty direction, as the next-departures query does.
 */
package com.`is`.android.favorites.repository

import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.FavoriteRemoteDataSource
import com.`is`.android.favorites.repository.remote.api.request.schedule.FavoriteScheduleRequest
import retrofit2.Response

internal suspend fun FavoriteRemoteDataSource.addFavoriteSchedule(schedule: IFavoriteSchedule<*>): Response<FavoriteSchedule> {
    val request = FavoriteScheduleRequest.fromSchedule(schedule)
    return when (request.favoriteType) {
        FavoriteType.STOPAREA -> addFavoriteScheduleStopArea(request)
        FavoriteType.LINE_STOPAREA_TO_STOPAREA -> addFavoriteScheduleStopAreaToStopArea(request)
        FavoriteType.LINE_STOPAREA,
        FavoriteType.LINE_STOPAREA_DIRECTION -> addFavoriteScheduleStopAreaWithDirection(request)
        FavoriteType.LINE_STOPAREA_DISPLAY -> addFavoriteScheduleStopAreaWithDisplay(request)
        FavoriteType.LINE_STOPPOINT_DIRECTION -> addFavoriteScheduleStopPointWithDirection(request)
    }
}
