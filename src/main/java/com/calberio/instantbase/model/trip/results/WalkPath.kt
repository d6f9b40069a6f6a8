/*
 * The walk from a roadmap step to a stand, as the journey planner sends it: its encoded shape.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WalkPath(
    @SerializedName("shape")
    val shape: String? = null,
) : Parcelable
