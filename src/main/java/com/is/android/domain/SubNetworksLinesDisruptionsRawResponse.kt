/*
 * Pairs a flat list of disruptions with sub-networks that refer to disruptions only by id. Its
 * methods match those ids against the flat list to filter sub-networks and to rebuild time-sorted
 * groups.
 */
package com.`is`.android.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.SubNetworkTimeSortedLinesDisruptionsRaw
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import kotlinx.parcelize.Parcelize

@Parcelize
class SubNetworksLinesDisruptionsRawResponse(
    @SerializedName("disruptions") val disruptions: List<LinesDisruption> = emptyList(),
    @SerializedName("subNetworks") val subNetworks: List<SubNetworkTimeSortedLinesDisruptionsRaw> = emptyList(),
) : Parcelable {

    /**
     * Returns 0 at once when the flat list is empty, because no id could match in that case.
     */
    fun getSubNetworksWithDisruptionCount(current: Boolean) = if (disruptions.isEmpty()) {
        0
    } else {
        getSubNetworksWithDisruption(current).size
    }

    /**
     * Keeps a sub-network if at least one of its current (or future) ids matches a disruption
     * whose category is non-empty and not "NONE"; an id that matches only a "NONE" disruption does
     * not count.
     */
    fun getSubNetworksWithDisruption(current: Boolean): List<SubNetworkTimeSortedLinesDisruptionsRaw> {
        return subNetworks.filter { sn ->
            val snDisruptions = if (current) {
                sn.disruptions.currents
            } else {
                sn.disruptions.futures
            }

            snDisruptions.any { linesDisruptionId ->
                disruptions.any { linesDisruption ->
                    linesDisruptionId.id == linesDisruption.id
                            && linesDisruption.category.isNotEmpty()
                            && linesDisruption.category != "NONE"
                }
            }
        }
    }

    fun getSubNetwork(subNetworkId: String): SubNetworkTimeSortedLinesDisruptionsRaw? {
        return subNetworks.firstOrNull { it.id == subNetworkId }
    }

    /**
     * Each id expands to every disruption with that id, so an unknown id adds nothing and a
     * repeated id repeats its disruptions; category is not checked here.
     */
    fun getTimeSortedDisruptionsForSubNetwork(subNetwork: SubNetworkTimeSortedLinesDisruptionsRaw): TimeSortedLinesDisruptions {
        return TimeSortedLinesDisruptions().apply {
            currentDisruptions = subNetwork.disruptions.currents.flatMap { disruptionId ->
                disruptions.filter { disruptionId.id == it.id }
            }
            futureDisruptions = subNetwork.disruptions.futures.flatMap { disruptionId ->
                disruptions.filter { disruptionId.id == it.id }
            }
        }
    }
}
