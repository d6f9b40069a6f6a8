/*
 * A user's ride-sharing journeys as the ride-sharing service lists them (the answer of
 * InstantService.getUserJourneys): the journeys, the one asked for first. A new ride request's
 * push opens it to find the request the other user sent.
 */
package com.`is`.android.domain.ridesharing.userjourney

import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.google.gson.annotations.SerializedName

class UserJourneys(
    @SerializedName("userjourneys")
    val userjourneys: List<UserJourney> = emptyList(),
)
