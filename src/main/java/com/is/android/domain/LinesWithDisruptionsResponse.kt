/*
 * The lines board answer: the lines of the network (each listing its disruptions by id) and the
 * disruptions they refer to.
 */
package com.`is`.android.domain

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import com.`is`.android.domain.disruptions.LinesDisruption
import java.io.Serializable

data class LinesWithDisruptionsResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("lines") val lines: List<Line> = emptyList(),
    @SerializedName("disruptions") val disruptions: List<LinesDisruption> = emptyList()
) : Serializable
