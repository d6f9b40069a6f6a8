/*
 * The disruption boards behind Unit-keyed Stores, fetched from the remote source each time they
 * are asked fresh, and the seen disruptions kept by the local source. activeNotifiableDisruptions
 * gives, for a list of line ids, the current disruptions of those lines that the user has not seen
 * yet. A failed fetch makes the Store request fail with its exception.
 */
package com.calberio.repository.core.data.transport.disruptions

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.disruptions.DisruptedArea
import com.calberio.model.core.data.disruptions.DisruptionBoardLight
import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.DisruptionLinkId
import com.calberio.model.core.data.transport.Line
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import java.util.Date

class DefaultDisruptionRepository(
    private val localData: LocalDisruptionDataSource,
    private val remoteData: RemoteDisruptionDataSource
) : DisruptionRepository {

    /**
     * With a Unit key each of these board Stores holds a single entry; the network is not part of
     * the key, because the remote source reads the current network id when the fetch runs.
     */
    override val boardAreasDisruptions: Store<Unit, List<DisruptedArea>> =
        StoreBuilder.from(Fetcher.of { _: Unit -> remoteData.boardAreas().orThrow() }).build()

    override val boardLightDisruptions: Store<Unit, DisruptionBoardLight> =
        StoreBuilder.from(Fetcher.of { _: Unit -> remoteData.boardLight().orThrow() }).build()

    /**
     * The pair is (current, future), in the order the remote source's partition returns them.
     */
    override val boardLinesDisruptions: Store<Unit, Pair<List<Disruption>, List<Disruption>>> =
        StoreBuilder.from(Fetcher.of { _: Unit -> remoteData.boardLines().orThrow() }).build()

    /**
     * The key is the list itself, so the same ids in another order make a separate entry. Seen ids
     * are read once, into a set, before the remote call. Example: lines with current disruption
     * ids [a, b] and [b, c] and seen {c} flatten to a, b, b, c; distinct gives a, b, c; the filter
     * leaves a and b.
     */
    override val activeNotifiableDisruptions: Store<List<String>, List<DisruptionLinkId>> =
        StoreBuilder.from(Fetcher.of { lineIds: List<String> ->
            val seen = localData.seenIds().toSet()
            remoteData.linesDisruptions(lineIds).orThrow().lines
                .flatMap { it.currentDisruptions }
                .mapNotNull { it.id }
                .distinct()
                .filterNot { it in seen }
                .map { DisruptionLinkId(it) }
        }).build()

    override val seenDisruptions: Store<Unit, List<String>> =
        StoreBuilder.from(Fetcher.of { _: Unit -> localData.seenIds() }).build()

    /**
     * Keeps only entries for this line, matched by their lineId or by their line's id; disruptions
     * without an id are dropped in the mapping, and a failed call throws.
     */
    override suspend fun getCurrentDisruptionsForLine(lineId: String): List<Disruption> =
        remoteData.linesDisruptions(listOf(lineId)).orThrow().lines
            .filter { it.lineId == lineId || it.line?.id == lineId }
            .flatMap { it.currentDisruptions.toDisruptions() }

    /**
     * Entries without a line are skipped, and lines that fail to map are dropped by toLines.
     */
    override suspend fun getLinesDisruption(lineIds: List<String>): List<Line> =
        remoteData.linesDisruptions(lineIds).orThrow().lines.mapNotNull { it.line }.toLines()

    override suspend fun markDisruptionAsSeen(id: String, endsAt: Date) = localData.markSeen(listOf(id to endsAt))

    override suspend fun markDisruptionsAsAseen(disruptions: List<Pair<String, Date>>) = localData.markSeen(disruptions)

    /**
     * before is in epoch milliseconds, the same unit markSeen stores from Date.time.
     */
    override suspend fun clearDisruptionsBefore(before: Long) = localData.clearBefore(before)
}

/**
 * Unwraps a Result and rethrows the error's exception, so callers outside a Fetcher receive it
 * directly.
 */
private fun <T> Result<T>.orThrow(): T = when (this) {
    is Result.Success -> data
    is Result.Error -> throw exception
}
