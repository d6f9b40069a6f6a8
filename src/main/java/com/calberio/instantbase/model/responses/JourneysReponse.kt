/*
 * The answer of a route search for one mode, as the journey planner sends it (server field names
 * kept): the id of the result list, the places searched from and to, the journeys found and how
 * many there are, and the server's message when the search failed. The app adds the journey type
 * of the route tab it answers. The road map pages through the journeys; the last answer of each
 * route tab is kept with the trip parameter it answers.
 */
package com.calberio.instantbase.model.responses

import android.os.Parcelable
import com.calberio.instantbase.model.trip.Journey
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest.JourneyFromTo
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class JourneysReponse(
    @SerializedName("journeysId")
    var journeysId: String? = null,
    @SerializedName("from")
    var from: JourneyFromTo = JourneyFromTo(),
    @SerializedName("to")
    var to: JourneyFromTo = JourneyFromTo(),
    @SerializedName("journeys")
    var journeys: List<Journey>? = null,
    @SerializedName("journeycount")
    private var journeyCountSent: Long? = null,
    @SerializedName("errormessagefr")
    var errormessagefr: String? = null,
    @SerializedName("journeyType")
    var journeyType: Int = 0,
) : Parcelable {

    /** How many journeys the search found: the server's count, else the journeys it sent. */
    @IgnoredOnParcel
    val journeycount: Long
        get() = journeyCountSent ?: (journeys?.size ?: 0).toLong()

    /** The search gave journeys and no error message. */
    @IgnoredOnParcel
    val isValid: Boolean
        get() = errormessagefr.isNullOrEmpty() && !journeys.isNullOrEmpty()
}
