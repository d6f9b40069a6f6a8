/*
 * A note the journey planner attaches to a roadmap step (works on the way, a stair to climb, how
 * to reach the platform...): its text, which may hold HTML and links. The timeline lists a step's
 * notes under it.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Notes(
    @SerializedName("description")
    val description: String = "",
) : Parcelable
