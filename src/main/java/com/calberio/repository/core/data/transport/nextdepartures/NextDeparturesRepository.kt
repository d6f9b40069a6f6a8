/*
 * Contract for the next departures of a stop: one suspending read per request shape (stop area,
 * stop point, line, from one stop area to another), answered as a Result of NextDeparturesItem.
 */
package com.calberio.repository.core.data.transport.nextdepartures

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.nextdepartures.NextDeparturesItem

interface NextDeparturesRepository {
    suspend fun getNextDepartures(request: NextDepartureRequest): Result<NextDeparturesItem>
}
