/*
 * Builds the sub-networks board for the Compose board: for each period, current first, a section
 * and one card per sub-network disrupted in that period, showing its most severe disruption, or
 * "no disruption". A failed board is returned as the error result it is.
 */
package com.`is`.android.domain.disruptions.boards.v2

import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.disruptions.priority
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse

class BoardsSubnetworksV2UseCase(
    private val repository: BoardsRepository,
) {

    suspend operator fun invoke(dispatcher: CoroutinesDispatcherProvider): Result<List<BoardDisruptionItem>> =
        when (val board = repository.getBoardsSubnetworks()) {
            is Result.Error -> board
            is Result.Success -> Result.Success(items(board.data, true) + items(board.data, false))
        }

    private fun items(board: SubNetworksLinesDisruptionsRawResponse, isCurrent: Boolean): List<BoardDisruptionItem> {
        val cards = board.getSubNetworksWithDisruption(isCurrent).mapNotNull { subNetwork ->
            val sorted = board.getTimeSortedDisruptionsForSubNetwork(subNetwork)
            val worst = (if (isCurrent) sorted.currentDisruptions else sorted.futureDisruptions).orEmpty()
                .maxByOrNull { it.priority } ?: return@mapNotNull null
            BoardDisruptionItem.SubnetworkDisruptions(
                subnetworkId = subNetwork.id,
                name = subNetwork.name ?: subNetwork.id,
                category = worst.category,
                criticity = worst.criticity,
                isCurrent = isCurrent,
            )
        }
        return listOf(BoardDisruptionItem.Section(R.string.disruptions_board_subnetworks, isCurrent)) +
            cards.ifEmpty { listOf(BoardDisruptionItem.NoDisruption(isCurrent)) }
    }
}
