/*
 * A favourite schedule as the screens see it: its kind, and the line, stop area, stop point,
 * origin and destination stop areas, direction and destination name read from its ISSchedule.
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
}
