/*
 * The rows of the traffic-state lists (the disruption board and its line pages), each read by its
 * own adapter delegate: a section title with an optional icon, a favourite line with its
 * disruptions of the period, a flow of line badges each paired with its most severe disruption,
 * an error message row, the outdated-data notice and the bus search entry; on the board by
 * sub-network, the count of disrupted sub-networks and one row per disrupted sub-network.
 */
package com.`is`.android.views.disruptions.states.model

import android.graphics.drawable.Drawable
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.SubNetworkTimeSortedLinesDisruptionsRaw

/** What every row of the traffic-state lists is. */
interface DisruptionsStatesAdapterInterface

data class DisruptionsStatesSectionAdapterItem(
    val icon: Drawable?,
    val title: String
) : DisruptionsStatesAdapterInterface

/**
 * A favourite line and its disruptions of the period (current or future); isRefreshingDisruptions
 * is set while they are being asked again, and the row then shows no disruption.
 */
data class DisruptionsStatesFavLineDisruptionsAdapterItem(
    val lineDisruptions: List<LinesDisruption>?,
    val currentPeriod: Boolean,
    val favorite: Boolean,
    val line: Line
) : DisruptionsStatesAdapterInterface {
    var isRefreshingDisruptions: Boolean = false

    val disruptions: List<LinesDisruption>? get() = lineDisruptions

    val isTimeFilterCurrent: Boolean get() = currentPeriod
}

/** A line and its most severe disruption, null when the line is not disrupted. */
data class DisruptionsStatesLineDisruption(
    val line: Line,
    val disruption: Disruption?
)

/** The badges of several lines in one flowing block, for the current or the future period. */
data class DisruptionsStatesLinesFlowAdapterItem(
    val lines: List<DisruptionsStatesLineDisruption>,
    val current: Boolean
) : DisruptionsStatesAdapterInterface

data class DisruptionsStatesLinesErrorAdapterItem(
    val message: String
) : DisruptionsStatesAdapterInterface

/** The notice that the board was not refreshed by the server lately. */
object DisruptionsStatesOutdatedDataAdapterItem : DisruptionsStatesAdapterInterface

/** The entry that opens the bus line search. */
object DisruptionsStatesBusSearchAdapterItem : DisruptionsStatesAdapterInterface

/** The head of the board by sub-network: how many of the network's sub-networks are disrupted. */
data class DisruptionsStatesSubNetworkSectionAdapterItem(
    val subNetworksWithDisruptionCount: Int,
    val subNetworkTotalCount: Int
) : DisruptionsStatesAdapterInterface

/** A disrupted sub-network of the board. */
data class DisruptionsStatesSubNetworkDisruptionAdapterItem(
    val subNetwork: SubNetworkTimeSortedLinesDisruptionsRaw
) : DisruptionsStatesAdapterInterface
