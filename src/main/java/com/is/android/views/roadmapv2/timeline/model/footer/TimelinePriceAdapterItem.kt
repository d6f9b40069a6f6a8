/*
 * Footer row with the journey's fare: its fare zone, whether a fare is known for all of it, the
 * total cost (cents), the fares that make it up and the planner's pricing, for the journey type.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.calberio.instantbase.model.trip.results.FareAvailability
import com.calberio.instantbase.model.trip.results.Pricing

class TimelinePriceAdapterItem(
    val farezone: String?,
    val fareAvailability: FareAvailability?,
    val totalCost: Int?,
    val fareInformation: List<JourneyFareInformation>?,
    val pricing: Pricing?,
    val journeyType: Int,
) : TimelineAdapterItem
