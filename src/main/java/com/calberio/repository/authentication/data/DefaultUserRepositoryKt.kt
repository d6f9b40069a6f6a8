/*
 * Converts itinerary preferences into a TripPlanner, using defaults for missing or unreadable
 * fields. Only an exception outside the per-field guards turns the whole result into an error.
 */
package com.calberio.repository.authentication.data

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.Profile
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.core.data.user.KasUserItineraryPreferencesResponse

internal fun KasUserItineraryPreferencesResponse.toTripPlannerModel(): Result<TripPlanner> {
    return runCatching {
        TripPlanner(
            bikeProfile = runCatching {
                // A null field throws at !!, and a value toInt cannot convert also throws. Both
                // cases end as Profile.NORMAL, as does an id that valueOfIdOrNull does not match.
                Profile.valueOfIdOrNull(this@toTripPlannerModel.bikeProfile!!.toInt())
            }.getOrNull() ?: Profile.NORMAL,
            walkProfile = runCatching {
                Profile.valueOfIdOrNull(this@toTripPlannerModel.walkProfile!!.toInt())
            }.getOrNull() ?: Profile.NORMAL,
            accessibleWheelChair = showAccessibility ?: false,
            showWheelChairPlaces = this@toTripPlannerModel.wheelchairAccessible ?: false,
            excludedModes = this@toTripPlannerModel.excludedModes.mapNotNull {
                try {
                    // valueOf throws for a string naming no Modes constant. That entry is logged
                    // and dropped by mapNotNull, and the other entries are kept.
                    Modes.valueOf(it)
                } catch (exception: Exception) {
                    Timber.parser(
                        data = String::class.simpleName ?: "Unknown",
                        desc = it,
                        e = Exception(exception)
                    )
                    null
                }
            },
        )
    }.fold(
        onSuccess = { Result.success(it) },
        onFailure = { Result.error(it) }
    )
}
