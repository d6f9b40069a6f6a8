/*
 * A favourite schedule as the screens see it: its kind, and the line, stop area, stop point,
 * origin and destination stop areas, direction and destination name read from its ISSchedule.
 * Two favourite schedules have the same contents when they stand for the same departures (same
 * kind, line, stop area, stop point, origin, destination and direction), whatever their ids.
 */
package com.`is`.android.favorites.repository.local.domain

import com.`is`.android.favorites.domain.ISDirection
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISStopArea
import com.`is`.android.favorites.domain.ISStopPoint
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType

interface IFavoriteSchedule<T> : IFavoriteItem<T> {
    var id: String?
    var favoriteType: FavoriteType?
    val line: ISLine?
    val stopArea: ISStopArea
    val stopPoint: ISStopPoint?
    val fromStopArea: ISStopArea?
    val toStopArea: ISStopArea?
    val direction: ISDirection?
    val destinationName: String?

    fun areContentsTheSame(other: IFavoriteSchedule<*>): Boolean =
        favoriteType == other.favoriteType && line?.id == other.line?.id &&
            (stopArea as ISStopArea?)?.id == (other.stopArea as ISStopArea?)?.id &&
            stopPoint?.id == other.stopPoint?.id && fromStopArea?.id == other.fromStopArea?.id &&
            toStopArea?.id == other.toStopArea?.id && direction?.id == other.direction?.id
}
