/*
 * Body of the creation of a ride-sharing user journey from a trip search result: the id of the
 * journey the user chose. The answer is the user journey the service created.
 */
package com.`is`.android.data.remote.request

import com.google.gson.annotations.SerializedName

class CreateUserJourneyRequest(
    @SerializedName("journeyid")
    val journeyId: String?,
)
