/*
 * Turns one journey into the ordered list of rows for a timeline view. Optional header rows come
 * first, then a departure row, each journey step as its own row, and an arrival row built from the
 * last step. Optional footer rows follow: accessibility, bike elevation chart, price, car price,
 * CO2, partners and feedback. Each optional row is added through addIf, guarded by a predicate in
 * the companion object or by an inline check on the journey, its pricing data or the context
 * resources.
 */
package com.`is`.android.views.roadmapv2.timeline.model.factory

import android.content.Context
import com.calberio.features.Route
import com.calberio.features.hasFeature
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineAccessibilityAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineBikeChartAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCarPriceAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineFeedbackAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePartnerAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineAvoidDisruptionAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineCreateAdAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineExternalAdAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineHeaderAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem

class TimelineAdapterItemFactory {

    /**
     * A journey with null or empty steps yields an empty list, with no header or footer rows
     * either. A null context drops every row whose check needs one.
     */
    fun getAdapterItems(journey: Journey, tripParameter: TripParameter?, context: Context?, hasAvoidDisruptionsOption: Boolean): List<TimelineAdapterItem> {
        val journeySteps = journey.steps
        if (journeySteps.isNullOrEmpty()) {
            return emptyList()
        }

        // Insertion order is display order, so a new row must be added between the right
        // neighbours.
        val timelineAdapterItems = ArrayList<TimelineAdapterItem>()
        journey.header?.let {
            timelineAdapterItems.addIf(it.isNotEmpty(), TimelineHeaderAdapterItem(it))
        }
        timelineAdapterItems.addIf(mustShowExternalAd(journey, context), TimelineExternalAdAdapterItem(journey))
        // The create-ad row needs both mustShowCreateAd and a journeyType of exactly 10.
        timelineAdapterItems.addIf(mustShowCreateAd(context) && journey.journeyType == 10, TimelineCreateAdAdapterItem)
        timelineAdapterItems.addIf(mustShowAvoidDisruption(journey, hasAvoidDisruptionsOption), TimelineAvoidDisruptionAdapterItem())
        timelineAdapterItems.add(TimelineDepartureAdapterItem())
        journey.steps?.let {
            it.forEach { step -> timelineAdapterItems.add(step) }
        }
        // last() cannot throw here, because the early return above guarantees at least one step.
        timelineAdapterItems.add(TimelineArrivalAdapterItem(journey.steps?.last()))
        // The null check comes first and short-circuits, so mustShowAccessibility only ever
        // receives a non-null context.
        timelineAdapterItems.addIf(context != null && mustShowAccessibility(journey, tripParameter, context), TimelineAccessibilityAdapterItem(isMultiple = mustShowAccessibilityBus(journey)))
        timelineAdapterItems.addIf(mustShowBikeChart(journey), TimelineBikeChartAdapterItem(journey.elevationData))
        // Shown only when the journey has fare informations and pricing asks for fare details.
        // Each pricing field, when present, overrides the journey's own farezone-level value; for
        // example, a null pricing.totalCost falls back to journey.totalcost.
        timelineAdapterItems.addIf(journey.fareinformations.isNotEmpty() && journey.pricing?.displayFareDetails == true, TimelinePriceAdapterItem(journey.farezone, journey.pricing?.fareAvailability ?: journey.fareAvailability, journey.pricing?.totalCost ?: journey.totalcost, journey.pricing?.fareInformation
                ?: journey.fareinformations, journey.pricing, journey.journeyType))
        // Added only when car price information exists and at least one step uses CAR mode.
        Journey.getCarPriceInformation(journey)?.let {
            timelineAdapterItems.addIf(isPrivateCarJourney(journey), TimelineCarPriceAdapterItem(it))
        }
        timelineAdapterItems.addIf(mustShowCO2(journey), TimelineCo2AdapterItem(journey.co2, journey.carco2))
        timelineAdapterItems.addIf(journey.partners?.isNotEmpty() == true, TimelinePartnerAdapterItem(journey.partners))
		timelineAdapterItems.addIf(context != null && context.resources?.getBoolean(R.bool.has_roadmap_feedback) == true, TimelineFeedbackAdapterItem)
        return timelineAdapterItems
    }

    /**
     * Kotlin evaluates itemToAdd before the call, so every row object is constructed even when
     * condition is false and nothing is added.
     */
    private fun <T> ArrayList<T>.addIf(condition: Boolean, itemToAdd: T) {
        if (condition) {
            add(itemToAdd)
        }
    }

    companion object {

        private fun mustShowCO2(journey: Journey) = !journey.isJourneyRideSharing && journey.co2.isNotEmpty()

        private fun getBikePartnership(journey: Journey) = journey.steps?.firstOrNull { it.origin.equals("nornetor", true) }?.origin

        /**
         * True only for journeyType 1 with at least one BUS step. Any other type returns false
         * without looking at the steps.
         */
        private fun mustShowAccessibilityBus(journey: Journey): Boolean {
            if (journey.journeyType == 1) {
                val firstBusStep = journey.steps?.firstOrNull { it.mode == Modes.BUS }
                if (firstBusStep != null) {
                    return true
                }
            }
            return false
        }

        private fun mustShowBikeChart(journey: Journey) = journey.elevationData != null && isBikeJourney(journey)

        /**
         * True only when the option is on and some path carries a disruption whose criticity is
         * exactly "CRITICAL". The string comparison is case-sensitive, and null paths or null
         * disruption lists count as none.
         */
        private fun mustShowAvoidDisruption(journey: Journey, hasAvoidDisruptionsOption: Boolean) = hasAvoidDisruptionsOption && journey.paths?.firstOrNull { it.disruptions?.firstOrNull { disruption -> disruption.criticity == "CRITICAL" } != null } != null

        // Bike journey types, or any journey with a bike step
        private fun isBikeJourney(journey: Journey): Boolean {
            // Types 2, 3 and 23 count as bike journeys outright. Any other type needs a BIKE or
            // PBIKE step, and null steps give false.
            if (journey.journeyType != 2 && journey.journeyType != 3 && journey.journeyType != 23) {
                return journey.steps?.any { it.mode == Modes.BIKE || it.mode == Modes.PBIKE } == true
            }
            return true
        }

        /**
         * Requires a ride-sharing journey and a non-null context that lacks the Route feature.
         */
        fun mustShowExternalAd(journey: Journey, context: Context?) = journey.isJourneyRideSharing && context != null && !context.hasFeature(Route)

        /**
         * The resource flag check turns false when context or its resources are null, so the whole
         * condition is then false.
         */
        fun mustShowCreateAd(context: Context?) = Parameters.isRidesharingMode(context) && Contents.get().userManager.userLogged() && context?.resources?.getBoolean(R.bool.dynamic_ridesharing_enabled) == true

        private fun isPrivateCarJourney(journey: Journey) = journey.steps?.any { it.mode == Modes.CAR } == true

        // The accessibility block is currently never shown
        private fun mustShowAccessibility(journey: Journey, tripParameter: TripParameter?, context: Context) = false
    }
}
