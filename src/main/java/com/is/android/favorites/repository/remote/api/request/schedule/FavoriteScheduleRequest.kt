/*
 * The one shape of IFavoriteScheduleRequest: made from a favourite schedule, it keeps the ids of
 * its line, stops and direction. fromSchedule reads them off the ISSchedule payload.
 */
package com.`is`.android.favorites.repository.remote.api.request.schedule

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

data class FavoriteScheduleRequest(
    @Expose @SerializedName("favoriteType") override val favoriteType: FavoriteType,
    @Expose @SerializedName("lineId") override val lineId: String? = null,
    @Expose @SerializedName("stopAreaId") override val stopAreaId: String? = null,
    @Expose @SerializedName("stopPointId") override val stopPointId: String? = null,
    @Expose @SerializedName("fromStopAreaId") override val fromStopAreaId: String? = null,
    @Expose @SerializedName("toStopAreaId") override val toStopAreaId: String? = null,
    @Expose @SerializedName("direction") override val direction: String? = null,
    @Expose @SerializedName("destinationName") override val destinationName: String? = null,
    @Expose @SerializedName("label") override val label: String? = null,
    @Expose @SerializedName("order") override val order: Int = 0
) : IFavoriteScheduleRequest {

    companion object {
        /**
         * A schedule without a type is taken as a whole stop area, the kind that needs the fewest
         * ids. The direction is sent by its type (FORWARD/BACKWARD) when known, else by name.
         */
        fun fromSchedule(schedule: IFavoriteSchedule<*>): FavoriteScheduleRequest = FavoriteScheduleRequest(
            favoriteType = schedule.favoriteType ?: FavoriteType.STOPAREA,
            lineId = schedule.line?.id,
            stopAreaId = schedule.stopArea?.id,
            stopPointId = schedule.stopPoint?.id,
            fromStopAreaId = schedule.fromStopArea?.id,
            toStopAreaId = schedule.toStopArea?.id,
            direction = schedule.direction?.type?.name ?: schedule.direction?.name,
            destinationName = schedule.destinationName,
            label = schedule.label,
            order = schedule.order
        )
    }
}
