/*
 * Fetches next departures by sending each request shape to its matching remote data source call,
 * then maps a successful payload to the NextDeparturesItem model. A failed remote call comes back
 * as the same Result.Error the data source produced.
 */
package com.calberio.repository.core.data.transport.nextdepartures

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.nextdepartures.NextDeparturesItem
import com.calberio.webservice.core.data.nextdepartures.toNextDeparturesItem

class DefaultNextDeparturesRepository(
    private val remote: NextDeparturesRemoteDataSource
) : NextDeparturesRepository {

    override suspend fun getNextDepartures(request: NextDepartureRequest): Result<NextDeparturesItem> {

        // Inside with(remote), each branch calls the data source directly. Only FromTo passes a
        // destination, as vertexId, and StopPoint sends no direction; the other branches fill
        // their last two parameters with positional nulls.
        val result = with(remote) {
            // This `when` covers every subclass of the sealed request type, so a new subclass
            // won't compile until it gets a branch here.
            when (request) {
                is NextDepartureRequest.FromTo -> getFromToNextDepartures(
                    lineId = request.lineId,
                    stopAreaId = request.stopAreaId,
                    toStopAreaId = request.toStopAreaId,
                    direction = request.direction
                )

                is NextDepartureRequest.StopAreaWithLine -> getLineNextDepartures(
                    lineId = request.lineId,
                    stopAreaId = request.stopAreaId,
                    direction = request.direction,
                    null,
                    null
                )

                is NextDepartureRequest.StopArea -> getStopAreaNextDepartures(
                    stopAreaId = request.stopAreaId,
                    direction = request.direction,
                    null,
                    null
                )

                is NextDepartureRequest.StopPoint ->
                    getStopPointNextDepartures(
                        stopPointId = request.stopPointId
                    )

                is NextDepartureRequest.StopPointWithDirection -> getStopPointNextDeparturesWithDirection(
                    lineId = request.lineId,
                    stopPointId = request.stopPointId,
                    direction = request.direction,
                    null,
                    null
                )
            }
        }
        // Only Success is converted; an Error passes through unwrapped.
        return when (result) {
            is Result.Success -> Result.Success(result.data.toNextDeparturesItem())
            is Result.Error -> result
        }
    }
}
