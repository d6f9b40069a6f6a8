/*
 * A reference to a disruption by its id, as lines and sub-networks list their current and future
 * disruptions; the disruption itself comes in the flat list of the same answer.
 */
package com.calberio.instantbase.model.disruptions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DisruptionInfoId(
    @SerializedName("id") val id: String
) : Serializable
