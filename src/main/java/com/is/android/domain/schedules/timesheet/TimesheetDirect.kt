/*
 * The direct (on-demand or non-stop) service of a line's timesheet, towards the destination
 * displayed on its vehicles.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimesheetDirect(
    @Expose @SerializedName("destinationDisplay") var destinationDisplay: String? = null,
) : Parcelable
