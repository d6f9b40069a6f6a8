/*
 * One card of the step-by-step guidance, made from one roadmap step (Steps.kt builds the list from
 * a journey). Each kind wraps its roadmap step and reads its stops, mode and shape from it. A
 * public transport step is guided in two cards, the wait at the departure stop (Departure) and the
 * ride through the stops it calls at to the stop where it is left (Combined), or in one card
 * (Simple); steps lists the stops the card follows and offset is the position of the first of them
 * in the card's whole stop list (getAllGuidingStops). A bike-sharing station keeps the last geofence
 * transition seen there, as public transport stops do on the stop itself.
 */
package com.`is`.android.views.guiding.model

import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.results.step.BikeStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Modes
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

sealed class GuidingStep {

    abstract val step: Step

    val from: Stop
        get() = step.from

    val to: Stop
        get() = step.to

    val mode: Modes
        get() = step.mode

    /** Encoded shapes of the step, in order, null when the step has none. */
    val routeProjection: List<String>?
        get() = step.routeProjection

    class BasicStep(override val step: Step) : GuidingStep()

    sealed class PublicTransport : GuidingStep() {
        abstract val ptStep: PTStep
        override val step: Step
            get() = ptStep

        /** The stops this card follows. */
        abstract val steps: List<Stop>

        /** Position of steps' first stop in the card's whole stop list. */
        abstract val offset: Int

        /** Waiting for the vehicle at the departure stop. */
        data class Departure(override val ptStep: PTStep) : PublicTransport() {
            /** The stop the vehicle is boarded at. */
            val station: Stop
                get() = ptStep.from

            override val steps: List<Stop>
                get() = listOf(ptStep.from)
            override val offset: Int
                get() = 0
        }

        /** Riding through the stops called at, up to the stop where the step is left. */
        class Combined(override val ptStep: PTStep) : PublicTransport() {
            override val steps: List<Stop>
                get() = ptStep.stops
            override val offset: Int
                get() = 0
        }

        /** The whole ride in one card: the departure stop, the stops called at, the arrival. */
        class Simple(override val ptStep: PTStep) : PublicTransport() {
            override val steps: List<Stop>
                get() = ptStep.stops
            override val offset: Int
                get() = 1
        }
    }

    sealed class ExtendedInfo : GuidingStep() {
        class Car(override val step: CarStep) : ExtendedInfo()

        sealed class Bike : ExtendedInfo() {
            class SharedBike(override val step: BikeStep) : Bike()
            class PrivateBike(override val step: PrivateBikeStep) : Bike()
        }
    }

    sealed class VehicleParking : GuidingStep() {
        /** Where the vehicle is taken or left: the place the step leads to. */
        val position: LatLng
            get() = LatLng(step.toStop.lat, step.toStop.lon)

        sealed class Park : VehicleParking() {
            class ParkAndRide(override val step: ParkAndRideStep) : Park()
            class Parking(override val step: ParkStep) : Park()
        }

        class BikeSharingStation(override val step: BikeSharingStationStep) : VehicleParking() {
            /** Last geofence transition seen at the station, -1 before any. */
            var guidingRoadMapStatus: Int = -1

            /** FROM where the bike is taken, TO where it is left. */
            val accessType: String?
                get() = step.accessType
        }

        class FreeFloatingVehicleInfo(override val step: FreeFloatingVehicleInformationStep) : VehicleParking()
    }

    class Walk(override val step: WalkStep) : GuidingStep() {
        val walkStep: WalkStep
            get() = step
        val fromStop: Stop
            get() = step.fromStop
        val toStop: Stop
            get() = step.toStop
    }

    class Waiting(override val step: WaitingStep) : GuidingStep()

    class Via(override val step: ViaStep) : GuidingStep()

    /** The way into (or out of) the via point that a walk step leads to. */
    class ViaDirection(override val step: WalkStep) : GuidingStep() {
        /** True for the way out of the via (the walk leaves it again after a public transport step), false for the way in. */
        val isExit: Boolean
            get() = step.via?.exit == true
    }

    sealed class TOD : GuidingStep() {
        class Departure(override val step: TODStep) : TOD()
        class Arrival(override val step: TODStep) : TOD()
    }

    class FreeFloatingStep(override val step: FreeFloatingVehicleStep) : GuidingStep()

    class CarRental(override val step: CarRentalStep) : GuidingStep()

    class BikePark(override val step: BikeParkStep) : GuidingStep()
}
