/*
 * Legacy access to the disruptions of the current network for the traffic-info lists and the
 * disruption detail, read from the lines board of the core web service. The general list holds
 * every disruption of the network; the line list holds those that touch lines, each with its lines.
 * A refused answer or no answer makes the list calls throw, so the screen can tell a lost
 * connection from another failure; the detail of one disruption is null when it cannot be had.
 */
package com.`is`.android.data.disruptions

import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.parse
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.disruptions.LinesDisruption

class DisruptionRepository(
    private val service: InstantCoreService,
    private val appNetworkManager: AppNetworkManager
) {

    suspend fun getGeneralDisruptions(): List<Disruption> = boardDisruptions()

    suspend fun getLineDisruptions(): List<LinesDisruption> =
        boardDisruptions().filter { it.lineIds.isNotEmpty() || it.lines.isNotEmpty() }

    /** The disruption with this id, with its lines; null when the network has none such or the call fails. */
    suspend fun callDetailedDisruption(id: String): LinesDisruption? = try {
        boardDisruptions().firstOrNull { it.id == id }
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    private suspend fun boardDisruptions(): List<LinesDisruption> =
        when (val answer = parse(service.getBoardsLines(appNetworkManager.id, 1))) {
            is Result.Success -> answer.data.disruptions
            is Result.Error -> throw answer.exception
        }
}
