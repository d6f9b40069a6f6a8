/*
 * The map-line real-time answer: the lines that have vehicle journeys running now.
 */
package com.`is`.android.domain

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LinesResponse(
    @SerializedName("lines") val lines: List<Line> = emptyList()
) : Serializable
