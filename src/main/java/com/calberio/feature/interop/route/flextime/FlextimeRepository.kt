/*
 * Implemented by a feature that computes flextime suggestions: for a trip between two positions,
 * now or later, the time to leave at and the minutes saved. Null when the feature has no answer.
 */
package com.calberio.feature.interop.route.flextime

import com.calberio.core.utilities.result.Result
import com.calberio.model.route.flextime.Flextime

interface FlextimeRepository {
    suspend fun getJourneyFlextime(
        isNow: Boolean,
        fromLatitude: Double,
        fromLongitude: Double,
        toLatitude: Double,
        toLongitude: Double,
    ): Result<Flextime>?
}
