/*
 * A timetable of a line's timesheet, for one destination (as displayed on the vehicles) or, in a
 * direction timesheet, for one direction of the line.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimesheetSchedule(
    @Expose @SerializedName("destinationDisplay") var destinationDisplay: String? = null,
    @Expose @SerializedName("direction") var direction: ScheduleDirection? = null,
) : Parcelable
