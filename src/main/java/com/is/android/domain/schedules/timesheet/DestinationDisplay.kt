/*
 * Holds a destination text and its count, read from JSON keys "display" and "count" and passed
 * between components as a Parcelable.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class DestinationDisplay(
    @Expose @SerializedName("display") var display: String? = null,
    @Expose @SerializedName("count") var count: Int = 0
) : Parcelable
