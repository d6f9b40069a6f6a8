/*
 * The elevation profile of a bike journey: heights (m) along the ride, with the distance (m) at
 * which each is measured, and the total climb and descent.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ElevationData(
    @SerializedName("distances") val distances: List<Double> = emptyList(),
    @SerializedName("elevations") val elevations: List<Double> = emptyList(),
    @SerializedName("positiveElevation") val positiveElevation: Double = 0.0,
    @SerializedName("negativeElevation") val negativeElevation: Double = 0.0,
) : Parcelable
