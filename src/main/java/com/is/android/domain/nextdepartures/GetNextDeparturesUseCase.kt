/*
 * Maps the given line and stop identifiers to one of three departure request shapes and returns
 * the repository's result for it. Argument combinations that fit none of the shapes return an
 * error result without calling the repository.
 */
package com.`is`.android.domain.nextdepartures

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.nextdepartures.NextDeparturesItem
import com.calberio.repository.core.data.transport.nextdepartures.NextDepartureRequest
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRepository

class GetNextDeparturesUseCase(
    private val nextDeparturesRepository: NextDeparturesRepository,
) {

    suspend operator fun invoke(
        lineId: String,
        stopPointId: String?,
        stopAreaId: String?,
        toStopAreaId: String?,
        direction: String?
    ): Result<NextDeparturesItem> {
        val request = when {
            // A stop point wins over any stop-area arguments, and a missing direction defaults to
            // "OUTWARD".
            stopPointId != null -> NextDepartureRequest.StopPointWithDirection(lineId, stopPointId, direction ?: "OUTWARD")
            // A stop area with a direction but no destination fails this branch and the next one,
            // so it reaches the error below.
            stopAreaId != null && toStopAreaId.isNullOrEmpty() && direction == null -> NextDepartureRequest.StopAreaWithLine(lineId, stopAreaId, null)
            stopAreaId != null && toStopAreaId != null -> NextDepartureRequest.FromTo(lineId, stopAreaId, toStopAreaId, null)
            else -> return Result.error(NotImplementedError())
        }
        return nextDeparturesRepository.getNextDepartures(request)
    }
}
