/*
 * Where a favourite schedule's journey actually starts: the origin of a from-to favourite, the
 * stop area of the stop point of a stop point favourite, and otherwise the favourite's stop area
 * (each falling back to the stop area stored with the favourite when the more precise one is
 * missing).
 */
package com.`is`.android.domain.favorites

import com.`is`.android.favorites.domain.ISStopArea
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

fun IFavoriteSchedule<*>.findActualStartStopArea(): ISStopArea? {
    val stored: ISStopArea? = stopArea
    return when (favoriteType) {
        FavoriteType.LINE_STOPAREA_TO_STOPAREA -> fromStopArea ?: stored
        FavoriteType.LINE_STOPPOINT_DIRECTION -> stopPoint?.stopArea ?: stored
        else -> stored ?: fromStopArea
    }
}
