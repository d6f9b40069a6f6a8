/*
 * The pricing the journey planner gives a journey (server field names kept): its total cost and,
 * of that, what public transport costs (cents, in the currency given), whether a fare is known for
 * the whole journey, whether the user's passes cover it, the fares that make it up, whether the
 * roadmap should detail them, and an explanation the user can open.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.calberio.instantbase.model.trip.FareSubscriptionCoverage
import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Pricing(
    @SerializedName("totalcost") val totalCost: Int? = null,
    @SerializedName("totalPublicTransportCost") val totalPublicTransportCost: Int? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("fareAvailability") val fareAvailability: FareAvailability? = null,
    @SerializedName("fareSubscriptionCoverage") val fareSubscriptionCoverage: FareSubscriptionCoverage? = null,
    @SerializedName("fareInformations") val fareInformation: List<JourneyFareInformation> = emptyList(),
    @SerializedName("displayFareDetails") val displayFareDetails: Boolean = false,
    @SerializedName("pricingInformation") val pricingInformation: PricingInformation? = null,
) : Parcelable
