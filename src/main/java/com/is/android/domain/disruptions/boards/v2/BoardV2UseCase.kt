/*
 * Builds the light disruption board for the Compose board: a fresh light board of the current and
 * future disruptions, each mapped against the network's lines. For each period, current first, the
 * favourite lines touched by the period's disruptions come first, then a section and one tile per
 * disrupted line with its most severe disruption. A failed line lookup leaves the disruptions
 * without their lines; a failed board is an error result, carrying a NetworkCallException when no
 * answer came at all (no network, timeout), so the board can show the no-connection message.
 * Cancellation is rethrown.
 */
package com.`is`.android.domain.disruptions.boards.v2

import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.NetworkCallException
import java.io.IOException
import com.dropbox.android.external.store4.fresh
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.toLinesDisruption
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import kotlin.coroutines.cancellation.CancellationException

class BoardV2UseCase(
    private val disruptionRepository: DisruptionRepository,
    private val getAllLinesUseCase: GetAllLinesUseCase,
    private val disruptionsItemsBuilder: DisruptionsItemsBuilder,
) {

    suspend operator fun invoke(dispatcher: CoroutinesDispatcherProvider): Result<List<BoardDisruptionItem>> = try {
        val board = disruptionRepository.boardLightDisruptions.fresh(Unit)
        val allLines = when (val lines = getAllLinesUseCase()) {
            is Result.Success -> lines.data
            is Result.Error -> emptyList()
        }
        Result.Success(
            items(board.current.map { it.toLinesDisruption(allLines) }, dispatcher, isCurrent = true) +
                items(board.futures.map { it.toLinesDisruption(allLines) }, dispatcher, isCurrent = false)
        )
    } catch (e: IOException) {
        Result.Error(NetworkCallException(e.message ?: "No internet connection", e))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(e)
    }

    private suspend fun items(
        disruptions: List<LinesDisruption>,
        dispatcher: CoroutinesDispatcherProvider,
        isCurrent: Boolean,
    ): List<BoardDisruptionItem> {
        val disruptedLines = disruptions.flatMap { it.lines }.distinctBy { it.id }
        return disruptionsItemsBuilder.buildFavoriteItems(disruptions, dispatcher, isCurrent) +
            BoardDisruptionItem.Section(R.string.disruptions_board_lines_disrupted, isCurrent) +
            disruptionsItemsBuilder.buildGenericModeItems(disruptedLines, disruptions, isCurrent)
    }
}
