/*
 * Builds a journey's roadmap steps from its paths, one step per path and in their order: a public
 * transport path becomes a PTStep (its line, the disruptions on it, the stops on the way), a walk a
 * WalkStep (with its indications), a wait a
 * WaitingStep, a car path a CarStep, a ride on one's own bike a PrivateBikeStep and any other bike
 * ride a BikeStep (with its turn-by-turn indications; bike and car steps keep the path's sections by
 * kind of road), a bike-sharing station a
 * BikeSharingStationStep (its station and price; the bike is taken there when a ride follows, else left), a car
 * park, bike park or secure bike park the step of its kind with its park (an own-bike ride keeps the
 * park it ends at), a path with a kick-scooter station its station step, a free-floating vehicle the place it is
 * picked up (its stand) and the ride on it, a via a ViaStep (the journey's own ends, when it was sent without them,
 * are its first and last paths' ends). Each step keeps where it leaves from and arrives, its
 * dates, its mode and its path's shapes; the timeline, the map and the guidance read them.
 */
package com.`is`.android.domain.trip.results

import android.content.Context
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.instantbase.model.trip.results.Path
import com.calberio.instantbase.model.trip.results.step.BikeStep
import com.calberio.instantbase.model.trip.results.step.ExtendedInfoStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.`is`.android.domain.trip.results.step.BikeParkStep
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleInformationStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.domain.trip.results.step.KickScooterStationStep
import com.`is`.android.domain.trip.results.step.ParkAndRideStep
import com.`is`.android.domain.trip.results.step.ParkStep
import com.`is`.android.domain.trip.results.step.SecureBikeParkStep
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.RideHailingStep
import com.`is`.android.domain.trip.results.step.RideSharingStep
import com.`is`.android.domain.trip.results.step.TODStep
import com.`is`.android.domain.trip.results.step.VtcStep
import com.`is`.android.domain.trip.results.step.ViaStep
import com.`is`.android.domain.trip.results.step.WaitingStep
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

/**
 * [tripParameter] is the search the journey answers and [modeLoadedCache] tells that the journey
 * comes from the device's saved journeys; the steps are the same either way: they only depend on
 * the paths.
 */
@Suppress("UNUSED_PARAMETER")
fun Journey.buildStepsV2(context: Context, tripParameter: TripParameter?, modeLoadedCache: Boolean) {
    // A journey sent without its ends leaves from its first path's start and arrives at its last one's end.
    if (from == null) from = paths.firstOrNull()?.start
    if (to == null) to = paths.lastOrNull()?.end
    steps = paths.mapIndexed { index, path ->
        path.toStep(paths.getOrNull(index + 1)).also { step ->
            if (step is WaitingStep) {
                step.duration = path.duration.toLong()
                step.previousMode = Modes.fromEnumNullable(paths.getOrNull(index - 1)?.mode)
            }
            if (step is ParkStep) step.totalTime = TimelineViewHolderHelper.formatDuration(path.duration, context.resources)
            if (step is ViaStep) {
                step.duration = path.duration.toLong()
                step.previousMode = Modes.fromEnumNullable(paths.getOrNull(index - 1)?.mode)
                step.nextMode = Modes.fromEnumNullable(paths.getOrNull(index + 1)?.mode)
            }
        }
    }
}

private val BIKE_RIDES = listOf(Modes.BIKE, Modes.E_BIKE)

private val PARKS = listOf(Modes.PARK, Modes.PARKANDRIDE, Modes.BIKEPARK, Modes.SECUREBIKEPARK)
private val VEHICLES = listOf(
    Modes.FREEFLOATINGVEHICLEINFORMATION, Modes.FREEFLOATINGKICKSCOOTER, Modes.FREEFLOATINGSCOOTER,
    Modes.FREEFLOATINGCAR,
)

/**
 * A park's path (a car park, a park and ride, a bike park, a secure one) becomes the step of its
 * kind with its park; the place where a free-floating vehicle is picked up, a step whose stand is the vehicle; the
 * ride on it, a free-floating step with the vehicle, its indications, length and cost.
 */
private fun Path.toParkOrVehicleStep(mode: Modes): Step = when (mode) {
    Modes.PARK -> ParkStep().also { step -> park?.let { step.park = it } }
    Modes.PARKANDRIDE -> ParkAndRideStep().also { step -> park?.let { step.park = it } }
    Modes.BIKEPARK -> BikeParkStep().also { step -> bikePark?.let { step.bikePark = it } }
    Modes.SECUREBIKEPARK -> SecureBikeParkStep().also { step -> secureBikePark?.let { step.bikePark = it } }
    Modes.FREEFLOATINGVEHICLEINFORMATION -> FreeFloatingVehicleInformationStep().also { it.stand = freeFloatingVehicleInformation }
    else -> FreeFloatingVehicleStep().also { step ->
        freeFloatingVehicleInformation?.let { step.freeFloatingInfo = it }
        step.indications = indications
        step.distance = distance
        step.cost = cost.takeIf { it > 0 }
    }
}

private fun Path.toStep(next: Path?): Step {
    val mode = Modes.fromEnumNullable(mode)
    val onDemand = toOnDemandStep(mode)
    val step: Step = when {
        // a kick-scooter station's path, whatever mode it names (what the ride costs from there)
        kickScooterStation != null -> KickScooterStationStep().also { step ->
            step.kickScooterStation = kickScooterStation!!
            step.totalcost = cost.takeIf { it > 0 }
        }
        mode in Modes.PUBLIC_TRANSPORT_MODES -> PTStep(vehiclejourney?.line ?: Line(), disruptions, stops.orEmpty())
        mode == Modes.WAITING -> WaitingStep()
        mode == Modes.CAR -> CarStep().also { it.indications = indications }
        mode == Modes.PBIKE -> PrivateBikeStep().also { it.indications = indications; it.arrivalBikePark = arrivalBikePark }
        mode == Modes.BIKESHARINGSTATION -> BikeSharingStationStep(
            // the bike is taken at the station the ride starts from, left at the other
            if (Modes.fromEnumNullable(next?.mode) in BIKE_RIDES) BikeSharingStationStep.ACCESS_FROM else BikeSharingStationStep.ACCESS_TO
        ).also { step ->
            bikesharingstation?.let { step.bikeSharingStation = it }
            // a station where nothing is paid (the bike left) has no price
            step.cost = cost.takeIf { it > 0 }
        }
        mode == Modes.BIKE || mode == Modes.E_BIKE -> BikeStep().also { it.indications = indications }
        mode in PARKS || mode in VEHICLES -> toParkOrVehicleStep(mode!!)
        mode == null || mode == Modes.VIASTEP -> ViaStep()
        else -> WalkStep().also { it.indications = indications }
    }
    return (onDemand ?: step).apply {
        if (this is ExtendedInfoStep) sectionInfos = this@toStep.sectionInfos
        from = start
        to = end
        departure = departuredatetime
        arrival = arrivaldatetime
        routeProjection = this@toStep.shapes
        transport = mode?.let { Transport.Mode(it) } ?: Transport.Step(this@toStep.mode.orEmpty())
    }
}

/**
 * An on-demand ride becomes a TODStep (its line, booking delay, note, actions, price), a
 * ride-hailing car a RideHailingStep and a VTC one a VtcStep (their offer, price, actions), a
 * ride-sharing car a RideSharingStep (its service, seats left, price, fare, actions); null for any
 * other path.
 */
private fun Path.toOnDemandStep(mode: Modes?): Step? = when {
    mode == Modes.TOD -> TODStep(
        cost = cost.takeIf { it > 0 } ?: -1,
        bookingDuration = bookingDuration,
        actions = actions.orEmpty(),
        operatorId = operatorId ?: vehiclejourney?.line?.operatorid,
        comment = comment,
        line = vehiclejourney?.line ?: Line(),
        disruptions = disruptions,
    )
    rideHailingInformation != null -> RideHailingStep(rideHailingInformation).also { step ->
        step.cost = cost.takeIf { it > 0 }
        step.actions = actions.orEmpty()
        step.distance = distance
    }
    vtcInformation != null -> VtcStep(vtcInformation).also { step ->
        step.cost = cost.takeIf { it > 0 }
        step.actions = actions
    }
    mode == Modes.RIDESHARING -> RideSharingStep().also { step ->
        step.ridesharingOperator = ridesharing?.operatorId
        step.isPlacesAvailability = ridesharing?.placesAvailability == true
        step.availableSeats = ridesharing?.availableSeats ?: -1
        step.cost = cost.takeIf { it > 0 }
        step.fareInformation = fareInformation
        step.actions = actions
    }
    else -> null
}
