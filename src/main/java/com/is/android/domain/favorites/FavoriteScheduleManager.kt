/*
 * The schedule part of FavoritesManager: lists, adds, reorders and removes the user's favourite
 * schedules through the favourites repository, and builds the favourite schedule that a next
 * departures screen offers to save. The built favourite's type follows what the screen knows: a
 * stop point with a direction, a stop area to another one, a stop area with a direction, a stop
 * area of a line, or a stop area alone; a screen that knows no stop area (a stop point scanned by
 * its id alone) is offered none. Network models are re-typed into the favourites' IS models
 * by a Gson round trip (both share their JSON names); OUTWARD/RETURN directions become
 * FORWARD/BACKWARD.
 */
package com.`is`.android.domain.favorites

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.sdk.data.commons.Resource
import com.google.gson.Gson
import com.`is`.android.R
import com.`is`.android.favorites.domain.ISDirection
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISStopArea
import com.`is`.android.favorites.domain.ISStopPoint
import com.`is`.android.favorites.domain.schedule.ISSchedule
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

class FavoriteScheduleManager(private val repository: FavoriteRepository) {

    private val gson = Gson()

    fun getFavoriteSchedules(): LiveData<Resource<List<IFavoriteSchedule<Nothing>>>> = repository.getFavoriteSchedules()

    /** Builds (does not store) the favourite schedule of what a next departures screen shows. */
    @Suppress("UNCHECKED_CAST")
    fun buildFavoriteSchedules(
        line: Line?,
        fromStopArea: StopArea?,
        toStopArea: StopArea?,
        stopPoint: StopPoint?,
        direction: ScheduleDirection?,
        context: Context
    ): LiveData<Resource<List<IFavoriteSchedule<Nothing>>>> {
        val start = fromStopArea ?: stopPoint?.stopArea
            ?: return MutableLiveData(Resource.success(emptyList()))
        val type = when {
            stopPoint != null && direction != null -> FavoriteType.LINE_STOPPOINT_DIRECTION
            toStopArea != null -> FavoriteType.LINE_STOPAREA_TO_STOPAREA
            direction != null -> FavoriteType.LINE_STOPAREA_DIRECTION
            line != null -> FavoriteType.LINE_STOPAREA
            else -> FavoriteType.STOPAREA
        }
        val schedule = ISSchedule().apply {
            this.line = line?.let { convert(it, ISLine::class.java) }
            this.stopArea = start?.let { convert(it, ISStopArea::class.java) }
            this.fromStopArea = fromStopArea?.let { convert(it, ISStopArea::class.java) }
            this.toStopArea = toStopArea?.let { convert(it, ISStopArea::class.java) }
            this.stopPoint = stopPoint?.let { convert(it, ISStopPoint::class.java) }
            this.direction = direction?.let { toISDirection(it) }
            this.destinationName = toStopArea?.name ?: direction?.display
        }
        val favorite = FavoriteSchedule().apply {
            data = schedule
            favoriteType = type
            val stopName = stopPoint?.name ?: start?.name
            label = if (line?.sname != null && stopName != null)
                context.getString(R.string.favorite_schedule_label, line.sname, stopName)
            else stopName ?: line?.sname
        }
        return MutableLiveData(Resource.success(listOf(favorite as IFavoriteSchedule<Nothing>)))
    }

    fun addFavoriteSchedule(favoriteSchedule: IFavoriteSchedule<*>): LiveData<Resource<IFavoriteSchedule<Nothing>>> =
        repository.addFavoriteSchedule(favoriteSchedule)

    /** The favourite ids in their new order. */
    fun updateFavoriteSchedule(favoriteIdList: List<String>): LiveData<Resource<Void>> =
        repository.updateFavoriteSchedule(favoriteIdList)

    fun removeFavoriteSchedule(favoriteId: String): LiveData<Resource<Void>> = repository.deleteFavoriteSchedule(favoriteId)

    private fun <T> convert(source: Any, type: Class<T>): T = gson.fromJson(gson.toJson(source), type)

    private fun toISDirection(direction: ScheduleDirection) = ISDirection().apply {
        id = direction.direction
        name = direction.display
        type = when (direction.direction?.uppercase()) {
            "OUTWARD", "FORWARD" -> ISDirection.Type.FORWARD
            "RETURN", "BACKWARD" -> ISDirection.Type.BACKWARD
            else -> null
        }
    }
}
