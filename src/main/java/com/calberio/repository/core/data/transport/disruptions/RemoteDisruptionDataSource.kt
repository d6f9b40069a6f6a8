/*
 * Reads the disruption boards of the current network from the V3 core service: the areas board,
 * the light board, the lines board split into current and future disruptions, and the disruptions
 * of given lines. Answers are mapped to the app's models; a disruption without an id and a line
 * that does not map are left out; a light board that does not say otherwise is up to date. Refused
 * answers and no answer are error results.
 */
package com.calberio.repository.core.data.transport.disruptions

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.disruptions.DisruptedArea
import com.calberio.model.core.data.disruptions.DisruptionBoardLight
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.Line
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.DisruptionResponse
import com.calberio.webservice.core.data.LineResponse
import com.calberio.webservice.core.data.disruptions.TimeSortedLinesDisruptionsResponse
import com.calberio.webservice.core.data.toLine
import retrofit2.Response
import java.io.IOException

class RemoteDisruptionDataSource(
    private val remoteService: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun boardAreas(): Result<List<DisruptedArea>> = call { requestBoardAreasDisruptions(it) }.map { board ->
        board.areas.mapNotNull { area ->
            DisruptedArea(
                id = area.id ?: return@mapNotNull null,
                name = area.name.orEmpty(),
                lines = area.lines.toLines(),
                currentDisruptions = area.currentDisruptions.toDisruptions(),
                futureDisruptions = area.futureDisruptions.toDisruptions()
            )
        }
    }

    suspend fun boardLight(): Result<DisruptionBoardLight> = call { getDisruptionsBoard(it) }.map { board ->
        val items = board.disruptions.mapNotNull { light ->
            light to DisruptionBoardLight.Item(
                id = light.id ?: return@mapNotNull null, title = light.title.orEmpty(), category = light.category,
                criticity = light.criticity, startValidity = light.startValidity, endValidity = light.endValidity,
                lineIds = light.lineIds
            )
        }
        DisruptionBoardLight(
            current = items.filter { it.first.isCurrent }.map { it.second },
            futures = items.filterNot { it.first.isCurrent }.map { it.second },
            upToDate = board.upToDate != false
        )
    }

    /** The network's disrupted lines board: (current, future) disruptions. */
    suspend fun boardLines(): Result<Pair<List<Disruption>, List<Disruption>>> = call { getNetworkDisruptions(it) }.map { board ->
        board.disruptions.partition { it.isCurrent == true }.let { (current, future) -> current.toDisruptions() to future.toDisruptions() }
    }

    suspend fun linesDisruptions(lineIds: List<String>): Result<TimeSortedLinesDisruptionsResponse> =
        call { getSpecificDisruptions(it, lineIds.joinToString("|")) }

    private suspend fun <T> call(request: suspend InstantCoreServiceV3.(Int) -> Response<T>): Result<T> = try {
        parse(remoteService.request(appNetworkManager.id))
    } catch (e: IOException) {
        Result.error(e)
    }
}

internal fun List<LineResponse>.toLines(): List<Line> = mapNotNull { runCatching { it.toLine() }.getOrNull() }

internal fun List<DisruptionResponse>.toDisruptions(): List<Disruption> = mapNotNull { it.toDisruption() }

internal fun DisruptionResponse.toDisruption(): Disruption? = id?.let { id -> Disruption(
    category = category,
    criticity = criticity,
    id = id,
    operatorid = operatorId.orEmpty(),
    title = title.orEmpty(),
    issued = issued.orEmpty(),
    updateDate = updateDate,
    startValidity = startValidity.orEmpty(),
    endValidity = endValidity.orEmpty(),
    lines = lines.toLines(),
    message = listOfNotNull(message)
) }
