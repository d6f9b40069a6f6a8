/*
 * Turns a Journey's raw steps into the GuidingStep sequence used for guidance, and derives related
 * data from the same journey: the decoded route points, whether guidance is offered, bike routing
 * inputs and start/end coordinates. guidingSteps and guidingPoints both map each step through
 * Step.toGuidingStep. The stop helpers at the end read stops back out of single GuidingStep
 * values, and their counts line up with each other for the Simple case.
 */
package com.`is`.android.views.guiding.model

import android.content.Context

import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.JourneyType
import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.BikeStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.`is`.android.Parameters
import com.`is`.android.domain.trip.results.step.BikeParkStep
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.domain.trip.results.step.CarRentalStep
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleInformationStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.ParkAndRideStep
import com.`is`.android.domain.trip.results.step.ParkStep
import com.`is`.android.domain.trip.results.step.TODStep
import com.`is`.android.domain.trip.results.step.ViaStep
import com.`is`.android.domain.trip.results.step.WaitingStep
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import com.`is`.android.tools.MapTools

/**
 * Builds the list in two passes: the first maps each non-null step and adds a ViaDirection after
 * walk steps that carry a via; the second expands public transport departures and TOD basic steps
 * into pairs. Example: [Walk with via, PT] gives [Walk, ViaDirection, Departure] and then [Walk,
 * ViaDirection, Departure, Combined]. A journey with null steps yields an empty list.
 */
val Journey.guidingSteps: List<GuidingStep>
    get() = steps?.filterNotNull()?.let { steps ->
        val list = mutableListOf<GuidingStep>()
        steps.forEachIndexed { index, step ->
            when {
                // Only walk steps with a via get the extra direction entry; every other step maps
                // one-to-one.
                step.via != null && step is WalkStep -> {
                    //WalkStep
                    step.via?.exit =
                        index >= 1 && this.steps?.getOrNull(index - 1) is PTStep

                    //ViaDirection
                    list.add(step.toGuidingStep())
                    // Appended to the list being built, right after the walk
                    // step's own entry was added.
                    list.add(GuidingStep.ViaDirection(step))

                }
                else -> {
                    list.add(step.toGuidingStep())
                }

            }
        }
        // Second pass, so that the expansions below see every step already mapped.
        val finalList = mutableListOf<GuidingStep>()
        list.forEach { step ->
            when {
                step is GuidingStep.PublicTransport.Departure -> {
                    // The departure is kept first and the Combined entry follows it, both holding
                    // the same ptStep.
                    finalList.add(step.copy(ptStep = (step.ptStep)))
                    finalList.add(GuidingStep.PublicTransport.Combined(step.ptStep))
                }
                // TOD steps have no branch in toGuidingStep, so they arrive here as BasicStep and
                // are matched by mode instead.
                step is GuidingStep.BasicStep && step.mode == Modes.TOD -> {
                    (step.step as? TODStep)?.let {
                        // Departure before Arrival; if the wrapped step is not a TODStep, the
                        // BasicStep is kept unchanged.
                        finalList.add(GuidingStep.TOD.Departure(it))
                        finalList.add(GuidingStep.TOD.Arrival(it))
                    } ?: finalList.add(step)
                }
                else -> {
                    finalList.add(step)
                }

            }
        }
        finalList
    } ?: listOf()

//region points
val Journey.guidingPoints: MutableList<LatLng>
    get() {
        // Null steps give null here, which falls through to the empty list below.
        return this.steps?.filterNotNull().let {
            it?.map { step ->
                step.toGuidingStep()
            }?.toMutableList()?.let { steps ->
                val points = mutableListOf<LatLng>()
                // foldRight with route + acc joins the projections in their original order, e.g.
                // ["ab", "cd"] becomes "abcd", before MapTools.decode turns the joined string into
                // points.
                steps.forEach { step ->
                    step.routeProjection?.foldRight("") { route, acc -> route + acc }?.let { route ->
                        points.addAll(MapTools.decode(route))
                    }
                }
                points
            }
        } ?: mutableListOf()

    }
//endregion

//region get enabled features
private fun Journey.hasGuidingShouldBeEnabled(ctx: Context): Boolean =
    hasPTGuiding(ctx) || hasBikeGuiding(ctx) || hasCarGuiding(ctx) || hasWalkGuiding(ctx) || hasKickscooterGuiding(
        ctx
    ) || hasScooterGuiding(ctx) || hasCarsharingGuiding(ctx)

/**
 * Any VTC, private taxi or TOD step turns guidance off, even when a mode check below would allow
 * it.
 */
private fun Journey.hasGuidingShouldBeDisabled(): Boolean =
    hasVtcSteps() || hasTodSteps()


/**
 * Guidance needs at least one mode check to pass and no blocking step.
 */
fun Journey.hasGuiding(ctx: Context): Boolean =
    hasGuidingShouldBeEnabled(ctx) && !hasGuidingShouldBeDisabled()

/**
 * Each mode check needs both the journey type and the matching flag from Parameters for this
 * Context.
 */
fun Journey.hasPTGuiding(ctx: Context): Boolean =
    journeyType == 1 && Parameters.hasPTGuiding(ctx)

fun Journey.hasBikeGuiding(ctx: Context): Boolean =
    JourneyType.BIKES.contains(journeyType) && Parameters.hasBikeGuiding(ctx)

fun Journey.hasWalkGuiding(ctx: Context): Boolean =
    journeyType == 12 && Parameters.hasWalkGuiding(ctx)

fun Journey.hasCarGuiding(ctx: Context): Boolean =
    JourneyType.isCarJourney(journeyType) && Parameters.hasCarGuiding(ctx)

fun Journey.hasScooterGuiding(ctx: Context): Boolean =
    journeyType == 17 && Parameters.hasScooterGuiding(ctx)

/**
 * Steps whose transport is not a Transport.Mode never match; null steps give false.
 */
fun Journey.hasVtcSteps(): Boolean =
    steps?.any { (it.transport as? Transport.Mode)?.mode in listOf(Modes.VTC, Modes.PRIVATETAXI) }
        ?: false

fun Journey.hasTodSteps(): Boolean =
    steps?.any { (it.transport as? Transport.Mode)?.mode == Modes.TOD } ?: false

fun Journey.hasCarsharingGuiding(ctx: Context): Boolean =
    journeyType == 21 && Parameters.hasCarSharingGuiding(ctx)

fun Journey.hasKickscooterGuiding(ctx: Context): Boolean =
    journeyType == 18 && Parameters.hasKickScooterGuiding(ctx)

//endregion

fun Journey.nornetorBikeType(): ItineraryParams.BikeType = when (journeyType) {
    // Only journey type 2 maps to SHARED; type 3 and every other type fall back to REGULAR.
    2 -> ItineraryParams.BikeType.SHARED
    3 -> ItineraryParams.BikeType.REGULAR
    else -> ItineraryParams.BikeType.REGULAR
}

/**
 * Picks the indications of the path that matches the journey type; any other type gets no
 * instructions.
 */
fun Journey.nornetorInstructions(): List<Indication> = when (journeyType) {
    2 -> pathSharedBike.indications
    3 -> pathPrivateBike.indications
    18 -> pathKickscooter.indications
    23 -> pathElectroBike.indications
    else -> emptyList()
}

/**
 * Latitude first, then longitude.
 */
fun Stop.toLocationPair(): Pair<Double, Double> = Pair(this.lat, this.lon)

/**
 * The start and end prefer the shared bike path's endpoints, fall back to the journey's from and
 * to, and become (0.0, 0.0) when both are null.
 */
fun Journey.getFromToPairs(): Pair<Pair<Double, Double>, Pair<Double, Double>> {
    val start = pathSharedBike?.start as Stop? ?: from
    val fromPair = start?.toLocationPair() ?: Pair(0.0, 0.0)
    val end = pathSharedBike?.end as Stop? ?: to
    val toPair = end?.toLocationPair() ?: Pair(0.0, 0.0)
    return fromPair to toPair
}

/**
 * Checks run top to bottom and the first matching type wins; any step type not listed, TOD
 * included, becomes a BasicStep.
 */
fun Step.toGuidingStep(): GuidingStep{
    return when {
        this is PTStep ->  GuidingStep.PublicTransport.Departure(this)
        this is CarStep -> GuidingStep.ExtendedInfo.Car(this)
        this is ParkAndRideStep -> GuidingStep.VehicleParking.Park.ParkAndRide(this)
        this is ParkStep -> GuidingStep.VehicleParking.Park.Parking(this)
        this is WalkStep -> GuidingStep.Walk(this)
        this is WaitingStep -> GuidingStep.Waiting(this)
        this is ViaStep -> GuidingStep.Via(this)
        this is BikeStep -> GuidingStep.ExtendedInfo.Bike.SharedBike(this)
        this is BikeSharingStationStep -> GuidingStep.VehicleParking.BikeSharingStation(this)
        this is PrivateBikeStep -> GuidingStep.ExtendedInfo.Bike.PrivateBike(this)
        this is FreeFloatingVehicleInformationStep -> GuidingStep.VehicleParking.FreeFloatingVehicleInfo(this)
        this is FreeFloatingVehicleStep -> GuidingStep.FreeFloatingStep(this)
        this is CarRentalStep -> GuidingStep.CarRental(this)
        this is BikeParkStep -> GuidingStep.BikePark(this)
        else -> GuidingStep.BasicStep(this)
    }
}

/**
 * Collects the stops a guiding step passes through, in order, and always ends with the step's to
 * stop.
 */
fun GuidingStep.getAllGuidingStops(): List<Stop> = arrayListOf<Stop>().apply {
    when(this@getAllGuidingStops){
        is GuidingStep.BasicStep -> {}
        is GuidingStep.BikePark -> {}
        is GuidingStep.CarRental -> {}
        is GuidingStep.ExtendedInfo.Bike.PrivateBike -> {}
        is GuidingStep.ExtendedInfo.Bike.SharedBike -> {}
        is GuidingStep.ExtendedInfo.Car -> {}
        is GuidingStep.FreeFloatingStep -> {}
        is GuidingStep.PublicTransport.Combined -> {
            // Combined adds only its intermediate stops, with no from stop.
            addAll(steps)
        }
        is GuidingStep.PublicTransport.Departure -> {
            // Departure adds its from stop, so it yields from and then to.
            add(from)
        }
        is GuidingStep.PublicTransport.Simple -> {
            // Simple yields from, every intermediate stop, then to.
            add(from)
            addAll(steps)
        }
        is GuidingStep.TOD.Arrival -> {}
        is GuidingStep.TOD.Departure -> {}
        is GuidingStep.VehicleParking.BikeSharingStation -> {}
        is GuidingStep.VehicleParking.FreeFloatingVehicleInfo -> {}
        is GuidingStep.VehicleParking.Park.ParkAndRide -> {}
        is GuidingStep.VehicleParking.Park.Parking -> {}
        is GuidingStep.Via -> {}
        is GuidingStep.ViaDirection -> {}
        is GuidingStep.Waiting -> {}
        is GuidingStep.Walk -> {}
    }
    add(to)
}

/**
 * Counts the stops of a public transport step without building the list.
 */
fun GuidingStep.PublicTransport.getAllStopsCounts(): Int =
    if (this is GuidingStep.PublicTransport.Simple)
        /**
         * For Simple this matches getAllGuidingStops: from + steps + to, e.g. 3 steps give 5.
         */
        steps.count() + 2
    else steps.count() + 1
