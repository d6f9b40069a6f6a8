/*
 * A favourite schedule as its next departures are kept: the line it follows (id, name, mode,
 * colour) and how that line's schedules are searched (by stop area or stop point).
 */
package com.`is`.android.domain.favorites.schedules.datasource

import com.google.gson.annotations.SerializedName

class FavoriteNextDeparture(
    @SerializedName("lineId") var lineId: String? = null,
    @SerializedName("lineName") var lineName: String? = null,
    @SerializedName("lineMode") var lineMode: String? = null,
    @SerializedName("lineColor") var lineColor: String? = null,
    @SerializedName("scheduleSearchMode") var scheduleSearchMode: String? = null,
)
