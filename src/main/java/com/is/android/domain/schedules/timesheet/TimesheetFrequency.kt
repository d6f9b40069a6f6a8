/*
 * A frequency-based service of a line's timesheet ("every n minutes"), for one destination as
 * displayed on the vehicles.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimesheetFrequency(
    @Expose @SerializedName("destinationDisplay") var destinationDisplay: String? = null,
) : Parcelable
