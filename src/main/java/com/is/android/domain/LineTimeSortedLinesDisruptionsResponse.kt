/*
 * The disruptions of chosen lines (the favourite lines), grouped by line into current and future
 * ones. getAllDisruptedLines gives the lines that have at least one of either.
 */
package com.`is`.android.domain

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions
import java.io.Serializable

data class LineTimeSortedLinesDisruptionsResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("lines") val lines: List<LineTimeSortedLinesDisruptions> = emptyList()
) : Serializable {

    fun getAllDisruptedLines(): List<Line> = lines
        .filter { !it.currentDisruptions.isNullOrEmpty() || !it.futureDisruptions.isNullOrEmpty() }
        .mapNotNull { it.line }
        .distinct()
}
