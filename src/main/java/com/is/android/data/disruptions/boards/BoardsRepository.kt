/*
 * Reads the disruption boards of the current network from the core web service: the lines board
 * (every line listing its disruptions by id, with the disruptions it refers to, or only the
 * disrupted lines when withDisruptionsOnly is 1), the sub-networks board (each sub-network listing its
 * disruptions by id, with those disruptions) and the disruptions of chosen lines (the
 * favourite ones), grouped by line into current and future ones. A refused answer is an error
 * result; no answer at all (no network, timeout) is an error result carrying a
 * NetworkCallException, so the screens can show the no-connection message.
 */
package com.`is`.android.data.disruptions.boards

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.LineTimeSortedLinesDisruptionsResponse
import com.`is`.android.domain.LinesWithDisruptionsResponse
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse
import java.io.IOException
import retrofit2.Response

class BoardsRepository(
    private val service: InstantCoreService,
    private val appNetworkManager: AppNetworkManager
) {

    /** The lines board; withDisruptionsOnly 1 keeps only the lines that have a disruption. */
    suspend fun getBoardsLines(withDisruptionsOnly: Int): Result<LinesWithDisruptionsResponse> =
        call { getBoardsLines(it, withDisruptionsOnly) }

    /** The sub-networks board: each sub-network's current and future disruptions by id, and the disruptions. */
    suspend fun getBoardsSubnetworks(): Result<SubNetworksLinesDisruptionsRawResponse> =
        call { getBoardsSubnetworks(it) }

    /** The disruptions of the lines whose ids are joined with "|", one block per line. */
    suspend fun getFavoritesDisruptions(joinedLineIds: String): Result<LineTimeSortedLinesDisruptionsResponse> =
        call { getSpecificDisruptions(it, joinedLineIds) }

    private suspend fun <T> call(request: suspend InstantCoreService.(Int) -> Response<T>): Result<T> = try {
        parse(service.request(appNetworkManager.id))
    } catch (e: IOException) {
        Result.Error(NetworkCallException(e.message ?: "No internet connection", e))
    }
}
