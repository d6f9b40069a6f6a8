/*
 * Holds a parcelable disruptions payload with per-line time-sorted groups and can flatten those
 * groups into one list.
 */
package com.`is`.android.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import kotlinx.parcelize.Parcelize

/** Wrapper class used to deserialize the timestamp and list of the disruptions matching the lines IDs */
@Parcelize
class LinesDisruptionsResponse(
    @SerializedName("timestamp") var timestamp: String? = null,
    @SerializedName("lines") var lines: List<TimeSortedLinesDisruptions>? = mutableListOf(),
    @SerializedName("disruptions") val disruptions: List<LinesDisruption> = mutableListOf(),
) : Parcelable {

    /**
     * Builds a new list on each call, adding each line's current disruptions before its future
     * ones; null lines or null groups are skipped, and the top-level disruptions field is never
     * read.
     */
    fun getAllDisruptions(): List<LinesDisruption> {
        val disruptions = mutableListOf<LinesDisruption>()
        lines?.forEach {
            it.currentDisruptions?.let { disruptions.addAll(it) }
            it.futureDisruptions?.let { disruptions.addAll(it) }
        }
        return disruptions
    }
}
