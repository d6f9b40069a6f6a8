/*
 * Holds a timesheet note's code and description, read from matching JSON keys and passed between
 * components as a Parcelable.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TimesheetNote(
    @Expose @SerializedName("code") val code: String? = null, @Expose @SerializedName("description") var description: String? = null
) : Parcelable
