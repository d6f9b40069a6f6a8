/*
 * A sub-network of the disruption board as the answer gives it: its id and name, and its current
 * and future disruptions by id only; the disruptions themselves are in the flat list of the
 * answer (see SubNetworksLinesDisruptionsRawResponse).
 */
package com.`is`.android.domain.disruptions

import com.calberio.instantbase.model.disruptions.DisruptionInfoId
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubNetworkTimeSortedLinesDisruptionsRaw(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("disruptions") val disruptions: DisruptionIds = DisruptionIds()
) : Serializable {

    data class DisruptionIds(
        @SerializedName("currents") val currents: List<DisruptionInfoId> = emptyList(),
        @SerializedName("futures") val futures: List<DisruptionInfoId> = emptyList()
    ) : Serializable
}
