/*
 * Declares disruption access through Unit-keyed Stores for board areas, light board data and a
 * pair of disruption lists, suspending lookups by line, and seen-state tracking through mark, seen
 * and clear calls.
 */
package com.calberio.repository.core.data.transport.disruptions

import com.calberio.model.core.data.disruptions.DisruptedArea
import com.calberio.model.core.data.disruptions.DisruptionBoardLight
import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.DisruptionLinkId
import com.calberio.model.core.data.transport.Line
import java.util.Date
import com.dropbox.android.external.store4.Store

interface DisruptionRepository {


    val boardAreasDisruptions: Store<Unit, List<DisruptedArea>>
    val boardLightDisruptions: Store<Unit, DisruptionBoardLight>
    val boardLinesDisruptions: Store<Unit, Pair<List<Disruption>, List<Disruption>>>

    suspend fun getCurrentDisruptionsForLine(lineId: String): List<Disruption>
    suspend fun getLinesDisruption(lineIds: List<String>): List<Line>

    suspend fun markDisruptionAsSeen(id: String, endsAt: Date)
    /**
     * Batch form of markDisruptionAsSeen: each id travels with its own end Date.
     */
    suspend fun markDisruptionsAsAseen(disruptions: List<Pair<String, Date>>)
    /**
     * Keyed by a list of id strings and yields DisruptionLinkId entries.
     */
    val activeNotifiableDisruptions: Store<List<String>, List<DisruptionLinkId>>
    val seenDisruptions: Store<Unit, List<String>>
    suspend fun clearDisruptionsBefore(before: Long)
}
