/*
 * The answer of the route web service for one mode, as it comes over the wire: an optional header
 * (text shown above every journey) and the groups of journeys. Each group holds its result list
 * (journeysId, paging dates, the journeys), its errors and its information blocks. A journey keeps
 * the server's lower-case field names (totaltime, totalcost, totaldistancewalker...), its pricing
 * (with the fares the roadmap details, as sent) and its paths, each with its mode, distance, shapes
 * (encoded polylines), start and end stops, vehicle journey, the operator ids of the services it
 * uses (a bike-sharing station with its position, state and free bikes and stands), on a bike or
 * car path, its sections by kind of road and, on a public transport path, the
 * stops called at on the way; a park's path its park (a car park, a bike park with the others near
 * it, a secure bike park, or the park an own-bike ride ends at), a kick-scooter station's path its
 * scooters and free docks, a free-floating vehicle's path the vehicle (its plate, name, range and
 * the vehicles near it). The data classes are copied when the
 * repository updates shapes in its cache.
 */
package com.calberio.webservice.route.data

data class JourneysResponse(
    val header: Header? = null,
    val estimatedResults: Boolean? = null,
    val groups: List<Group> = emptyList(),
) {
    data class Header(val text: String?)

    data class Group(
        val group: String? = null,
        val results: ResultJourney,
        val errors: List<Error>? = null,
        val information: List<InformationItem>? = null,
    ) {
        data class Error(val type: String?, val code: Int?, val message: String?, val action: String?)

        data class InformationItem(val title: String?, val description: String?, val type: String?)

        data class ResultJourney(
            val journeysId: String? = null,
            val from: String? = null,
            val to: String? = null,
            val nextStartDate: String? = null,
            val previousArrivalDate: String? = null,
            val journeys: List<Journey> = emptyList(),
        ) {
            data class Journey(
                val id: String? = null,
                var header: String? = null,
                val startdatetime: String? = null,
                val arrivaldatetime: String? = null,
                val totaltime: Int? = null,
                val totaltimewalker: Int? = null,
                val totaltimecar: Int? = null,
                val totaldistancewalker: Int? = null,
                val co2: Double? = null,
                val criterion: String? = null,
                val totalcost: Int? = null,
                val fareAvailability: String? = null,
                val fareInformations: List<FareInformation>? = null,
                val pricing: Pricing? = null,
                val modes: List<String> = emptyList(),
                val paths: List<Path> = emptyList(),
                val ridesharingOperator: String? = null,
                val summaryCode: String? = null,
            ) {
                data class FareInformation(val label: String?, val cost: Int?)

                data class Pricing(
                    val totalcost: Int?,
                    val fareAvailability: String?,
                    val fareSubscriptionCoverage: String?,
                    val fareLabels: String?,
                    val currency: String? = null,
                    val totalPublicTransportCost: Int? = null,
                    val fareInformations: List<com.google.gson.JsonObject>? = null,
                    val displayFareDetails: Boolean? = null,
                    val pricingInformation: PricingInformation? = null,
                )

                data class PricingInformation(val title: String?, val description: String?)

                data class Path(
                    val mode: String? = null,
                    val distance: Double? = null,
                    val duration: Int? = null,
                    val cost: Int? = null,
                    val departuredatetime: String? = null,
                    val arrivaldatetime: String? = null,
                    val start: Stop? = null,
                    val end: Stop? = null,
                    val vehiclejourney: VehicleJourney? = null,
                    val disruptions: List<String>? = null,
                    val shapes: List<String>? = null,
                    val vtcInformation: Vtc? = null,
                    val freeFloatingVehicleInformation: FreeFloating? = null,
                    val carRentalStation: Operated? = null,
                    val bikesharingstation: Operated? = null,
                    val parking: Operated? = null,
                    val kickScooterStation: Operated? = null,
                    val rideHailingInformation: RideHailing? = null,
                    val ridesharing: Ridesharing? = null,
                    val ridesharingAd: RidesharingAd? = null,
                    /** An on-demand path's booking delay (s) and note; the actions and a ride's fare, as sent. */
                    val bookingDuration: Int? = null,
                    val comment: String? = null,
                    val actions: List<com.google.gson.JsonObject>? = null,
                    val fareInformation: com.google.gson.JsonObject? = null,
                    val taxiRides: TaxiRides? = null,
                    val sectionInfos: List<Section>? = null,
                    val stops: List<Stop>? = null,
                    val park: com.google.gson.JsonObject? = null,
                    val bikePark: com.google.gson.JsonObject? = null,
                    val secureBikePark: com.google.gson.JsonObject? = null,
                    val arrivalBikePark: com.google.gson.JsonObject? = null,
                ) {
                    data class Section(val type: String?, val distance: Double?, val color: String?)

                    data class Stop(val id: String?, val stopareaid: String?, val name: String?, val lat: Double?, val lon: Double?)

                    data class VehicleJourney(
                        val id: String?,
                        val direction: String?,
                        val destinationdisplay: String?,
                        val destinationId: String?,
                        val vehicleNumber: String?,
                        val operatorid: String?,
                        val line: Line?,
                    )

                    data class Line(
                        val id: String,
                        val sName: String?,
                        val color: String?,
                        val textColor: String?,
                        val imageTimestamp: String?,
                        val imageName: String?,
                        val mode: String?,
                        val modeImageName: String?,
                        val lName: String? = null,
                    )

                    data class Operated(
                        val id: String?,
                        val name: String?,
                        val operatorId: String?,
                        val lat: Double? = null,
                        val lon: Double? = null,
                        val status: String? = null,
                        val bikes: Int? = null,
                        val stands: Int? = null,
                        val mechanicalBikes: Int? = null,
                        val electricalBikes: Int? = null,
                        val operatorid: String? = null,
                        val access: String? = null,
                        val vehicles: Int? = null,
                        val availableDocks: Int? = null,
                    )
                    data class FreeFloating(
                        val mode: String?,
                        val operatorId: String?,
                        val id: String? = null,
                        val name: String? = null,
                        val lat: Double? = null,
                        val lon: Double? = null,
                        val operatorid: String? = null,
                        val distance: Int? = null,
                        val autonomy: Int? = null,
                        val plateNumber: String? = null,
                        val alternatives: List<FreeFloating>? = null,
                    )
                    /** A ride-hailing offer as the roadmap reads it (RideHailingInfo): its id, operator, service, seats, fleet. */
                    data class RideHailing(
                        val waitingTime: Int?, val operatorId: String?, val id: String? = null, val operatorid: String? = null,
                        val serviceName: String? = null, val nbSeats: Int? = null, val fleetInfo: com.google.gson.JsonObject? = null,
                    )
                    data class Vtc(val serviceName: String?, val nbSeats: Int?, val waitingTime: Int?, val operatorId: String?, val operatorid: String? = null)
                    data class Ridesharing(
                        val id: String?,
                        val ridesharingmode: Int?,
                        val driverName: String?,
                        val iconUri: String?,
                        val departureDate: String?,
                        val fromId: String?,
                        val toId: String?,
                        val operatorId: String?,
                        val placesAvailability: Boolean? = null,
                        val availableSeats: Int? = null,
                    )
                    data class RidesharingAd(val id: String?, val driverName: String?, val iconUri: String?)
                    data class TaxiRides(val minTime: Int?, val maxTime: Int?, val rides: List<Ride>?) {
                        data class Ride(val carDuration: Int?, val waitDuration: Int?, val driver: Driver?)
                        data class Driver(val name: String?, val association: String?, val city: String?, val phoneNumber: String?)
                    }
                }
            }
        }
    }
}
