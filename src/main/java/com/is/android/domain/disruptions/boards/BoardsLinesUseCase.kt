/*
 * Builds the lines board of the traffic screen: every line of the network (or only the disrupted
 * ones when withDisruptionsOnly is 1), each paired with its most severe disruption of the period,
 * after the user's favourite lines and their disruptions. The board is read fresh from the lines
 * board; a refused or lost answer is returned as the error result it is. The adapter item factory
 * lays out the rows twice, once for the current disruptions and once for the future ones.
 */
package com.`is`.android.domain.disruptions.boards

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.instantbase.model.disruptions.DisruptionInfoId
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardsDisruptions
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.sharedextensions.getNextValue
import com.`is`.android.views.disruptions.states.factory.DisruptionsBoardStatesAdapterItemFactory
import kotlinx.coroutines.withContext

class BoardsLinesUseCase(
    private val repository: BoardsRepository,
    private val adapterItemFactory: DisruptionsBoardStatesAdapterItemFactory,
    private val favoritesManager: FavoritesManagerImpl,
) {
    suspend operator fun invoke(
        dispatcher: CoroutinesDispatcherProvider,
        context: Context,
        withDisruptionsOnly: Int,
    ): Result<BoardsDisruptions> {
        val board = when (val answer = repository.getBoardsLines(withDisruptionsOnly)) {
            is Result.Error -> return answer
            is Result.Success -> answer.data
        }
        val favorites = FavoriteLinesDisruptions.read(favoritesManager, repository, dispatcher)
        // The period's disruptions are those that the lines name among their current (or future) ones.
        fun period(current: Boolean): List<LinesDisruption> {
            val ids = board.lines.flatMap { line: Line ->
                val refs: List<DisruptionInfoId> = if (current) line.disruptions?.currents.orEmpty() else line.disruptions?.futures.orEmpty()
                refs.mapNotNull { it.id }
            }.toSet()
            return board.disruptions.filter { it.id in ids }
        }
        fun items(current: Boolean) = adapterItemFactory.getDisruptionsLines(
            lines = board.lines,
            boardLinesDisruptions = period(current),
            favLines = favorites.lines,
            favLinesDisruptions = if (current) favorites.current else favorites.future,
            disruptionFilterCurrent = current,
            disruptionOnly = withDisruptionsOnly == 1,
            context = context,
        )
        return Result.Success(BoardsDisruptions(currentWarningDisruptions = items(true), futureWarningDisruptions = items(false)))
    }
}

/**
 * The user's favourite lines (null when they could not be read) and their disruptions of each
 * period, asked for all of them at once ("|"-joined ids); none asked when there is no favourite,
 * none kept when the answer fails. The favourites are awaited on the main thread, past their
 * loading state.
 */
internal class FavoriteLinesDisruptions(
    val lines: List<IFavoriteLine<*>>?,
    val current: List<LinesDisruption>?,
    val future: List<LinesDisruption>?,
) {
    companion object {
        suspend fun read(
            favoritesManager: FavoritesManagerImpl,
            repository: BoardsRepository,
            dispatcher: CoroutinesDispatcherProvider,
        ): FavoriteLinesDisruptions {
            val lines: List<IFavoriteLine<*>>? = withContext(dispatcher.main) {
                favoritesManager.getFavoriteLines()
                    .getNextValue { resource -> resource != null && resource.status != Status.LOADING }
                    .let { resource ->
                        if (resource.status == Status.SUCCESS) resource.data
                        else null.also { Timber.w(IllegalStateException("Favourite lines not read")) }
                    }
            }
            if (lines.isNullOrEmpty()) return FavoriteLinesDisruptions(lines, null, null)
            val answer = repository.getFavoritesDisruptions(lines.joinToString(separator = "|") { it.id.orEmpty() }).getOrNull()
            return FavoriteLinesDisruptions(
                lines,
                answer?.lines?.flatMap { it.currentDisruptions.orEmpty() },
                answer?.lines?.flatMap { it.futureDisruptions.orEmpty() },
            )
        }
    }
}
