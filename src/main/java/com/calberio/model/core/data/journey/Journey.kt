/*
 * One journey of a route search, as the route screens read it: its times and durations, its CO2,
 * the criterion it answers (fastest, least walking, "BLOCKED" when it cannot be booked), its
 * price and fare availability, the modes it uses and its paths. Each path says what it travels by
 * (transport), its distance and cost, the public transport vehicle journey it rides, and the
 * operator information of the service it uses (free-floating vehicle, bike-sharing station, taxi,
 * car rental, VTC, ride sharing, parking, kick-scooter station), each with its operator resolved
 * from the network's brands.
 */
package com.calberio.model.core.data.journey

import java.util.Date

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport

data class Journey(
    val id: String,
    val startDatetime: Date,
    val arrivalDatetime: Date,
    /** Seconds. */
    val totalTime: Int,
    val totalTimeWalker: Int,
    val totalTimeCar: Int,
    val totalDistanceWalker: Int,
    /** Grams of CO2. */
    val co2: Double?,
    val criterion: String?,
    /** Cents. */
    val totalCost: Int?,
    val fareAvailability: FareAvailability?,
    val fareInformations: List<FareInformation>,
    val pricing: Pricing?,
    val modes: List<Modes>,
    val paths: List<Path>,
    val summaryCode: String?,
    val header: String?,
) {
    /** Whether the fare of the journey is known for all, part or none of its paths. */
    enum class FareAvailability { FULL, PARTIAL, NO;

        companion object {
            fun from(value: String?): FareAvailability? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }

    /** Whether the user's subscription covers the fare. */
    enum class FareSubscriptionCoverage { YES, PARTIAL, NO;

        companion object {
            fun from(value: String?): FareSubscriptionCoverage? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }

    /** One fare of the journey (a ticket), in cents. */
    data class FareInformation(val label: String?, val cost: Int)

    data class Pricing(
        val totalCost: Int?,
        val fareAvailability: FareAvailability?,
        val fareSubscriptionCoverage: FareSubscriptionCoverage?,
        val fareLabels: String?,
        val currency: String? = null,
    )

    data class Path(
        val transport: Transport,
        /** Metres. */
        val distance: Double,
        val duration: Int?,
        val cost: Int?,
        val startName: String?,
        val endName: String?,
        val departureDatetime: String?,
        val arrivalDatetime: String?,
        val vehicleJourney: VehicleJourney?,
        /** Ids of the disruptions on the path's line. */
        val disruptions: List<String>,
        val shapes: List<String>,
        val freeFloatingVehicleInformation: FreeFloatingVehicleInformation? = null,
        val bikeSharingStation: OperatedPlace? = null,
        val rideHailingInformation: RideHailingInformation? = null,
        val carRentalStation: OperatedPlace? = null,
        val vtcInformation: VtcInformation? = null,
        val ridesharing: Ridesharing? = null,
        val ridesharingAd: RidesharingAd? = null,
        val parking: OperatedPlace? = null,
        val kickScooterStation: OperatedPlace? = null,
        val taxiRides: Taxi? = null,
    ) {
        data class VehicleJourney(
            val id: String?,
            val direction: String?,
            val destinationDisplay: String?,
            val line: Line?,
        )

        data class Line(
            val id: String,
            val sName: String,
            val color: String,
            val textColor: String?,
            val imageTimestamp: String?,
            val imageName: String?,
            val mode: Modes?,
            val modeImageName: String?,
        )

        /** A station or park run by an operator. */
        data class OperatedPlace(val id: String?, val name: String?, val operator: AppNetwork.Operator?)

        data class FreeFloatingVehicleInformation(val mode: Modes, val operator: AppNetwork.Operator?)

        data class RideHailingInformation(val waitingTime: Int?, val operator: AppNetwork.Operator?)

        data class VtcInformation(
            val serviceName: String,
            val nbSeats: Int,
            val waitingTime: Int,
            val operator: AppNetwork.Operator?,
        )

        data class Ridesharing(
            val id: String?,
            val ridesharingmode: Int?,
            val driverName: String?,
            val iconUri: String?,
            val departureDate: String?,
            val fromId: String?,
            val toId: String?,
            val operator: AppNetwork.Operator?,
        )

        data class RidesharingAd(val id: String?, val driverName: String?, val iconUri: String?)

        /** Taxi rides proposed for the path, with the shortest and longest times among them. */
        data class Taxi(val minTime: Int, val maxTime: Int, val rides: List<Ride>) {
            data class Ride(val carDuration: Int, val waitDuration: Int, val driver: Driver)
            data class Driver(val name: String?, val association: String?, val city: String?, val phoneNumber: String?)
        }
    }
}
