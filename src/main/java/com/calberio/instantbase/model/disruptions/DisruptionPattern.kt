/*
 * A pattern of a disruption as the InstantCore answers send it: one route of a line that the
 * disruption changes, named, with the stop areas of that route it leaves unserved.
 */
package com.calberio.instantbase.model.disruptions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DisruptionPattern(
    @SerializedName("name") val name: String? = null,
    @SerializedName("stopAreaIds") val stopAreaIds: List<String> = emptyList(),
) : Serializable
