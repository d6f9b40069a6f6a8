/*
 * The disruptions of one sub-network for its own screen: reads the sub-networks board, finds the
 * sub-network by id and pairs its name (the screen's title) with its current and future disruptions,
 * rebuilt from the ids the board gives. Runs to the end before returning, as the screen's view model
 * asks for it while it is built. An unknown sub-network is an error result, as is a failed call.
 */
package com.`is`.android.domain.disruptions.boards

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class GetSubnetworkDisruptionsUseCase(private val repository: BoardsRepository) {

    operator fun invoke(subnetworkId: String): Result<Pair<String, TimeSortedLinesDisruptions>> =
        when (val board = runBlocking(Dispatchers.IO) { repository.getBoardsSubnetworks() }) {
            is Result.Error -> board
            is Result.Success -> board.data.getSubNetwork(subnetworkId)?.let { subNetwork ->
                Result.Success((subNetwork.name ?: subNetwork.id) to board.data.getTimeSortedDisruptionsForSubNetwork(subNetwork))
            } ?: Result.Error(NoSuchElementException("Unknown sub-network $subnetworkId"))
        }
}
