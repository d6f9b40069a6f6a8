/*
 * The disruptions of one line (or one group of lines), split into those running now and those to
 * come, as the disruption answers give them by line.
 */
package com.`is`.android.domain.disruptions

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class TimeSortedLinesDisruptions(
    @SerializedName("lineId") var lineId: String? = null,
    @SerializedName("line") var line: Line? = null,
    @SerializedName("currentDisruptions") var currentDisruptions: List<LinesDisruption>? = null,
    @SerializedName("futureDisruptions") var futureDisruptions: List<LinesDisruption>? = null
) : Serializable
