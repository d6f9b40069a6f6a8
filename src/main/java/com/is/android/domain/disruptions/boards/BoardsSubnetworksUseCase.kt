/*
 * Builds the sub-networks board of the traffic screen: the user's favourite lines and their
 * disruptions first, then how many sub-networks are disrupted and one row per disrupted
 * sub-network, once for the current period and once for the future one. The board is read fresh
 * from the sub-networks board; a refused or lost answer is returned as the error result it is.
 */
package com.`is`.android.domain.disruptions.boards

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardsDisruptions
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.disruptions.states.factory.DisruptionsSubNetworkBoardStatesAdapterItemFactory

class BoardsSubnetworksUseCase(
    private val repository: BoardsRepository,
    private val adapterItemFactory: DisruptionsSubNetworkBoardStatesAdapterItemFactory,
    private val favoritesManager: FavoritesManagerImpl,
) {
    suspend operator fun invoke(dispatcher: CoroutinesDispatcherProvider, context: Context): Result<BoardsDisruptions> {
        val board = when (val answer = repository.getBoardsSubnetworks()) {
            is Result.Error -> return answer
            is Result.Success -> answer.data
        }
        val favorites = FavoriteLinesDisruptions.read(favoritesManager, repository, dispatcher)
        @Suppress("UNCHECKED_CAST")
        val favLines = favorites.lines as List<IFavoriteLine<Any>>?
        return Result.Success(
            BoardsDisruptions(
                currentWarningDisruptions = adapterItemFactory.getAdapterItems(board, favLines, favorites.current, true, context),
                futureWarningDisruptions = adapterItemFactory.getAdapterItems(board, favLines, favorites.future, false, context),
            )
        )
    }
}
