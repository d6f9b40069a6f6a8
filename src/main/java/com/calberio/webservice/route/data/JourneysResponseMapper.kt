/*
 * Maps the route web service's answers to the journey models and the journey request to the form
 * the service takes. Operator ids of a path are resolved to the network's brands (an unknown id
 * gives a null operator). A journey that fails to map is logged and left out of its list, so one
 * bad journey never fails the whole answer; a path's unknown mode becomes a Transport.Step.
 */
package com.calberio.webservice.route.data

import com.calberio.log.Timber
import com.calberio.model.core.data.journey.Information
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.journey.JourneyError
import com.calberio.model.core.data.journey.JourneyGroup
import com.calberio.model.core.data.journey.JourneyGroupsContainer
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.JourneysContainer
import com.calberio.model.core.data.journey.Kpi
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.`is`.android.sharedextensions.toIso8601String
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Short names for the nested wire types used by the mapper's signatures; being private
 * typealiases, they are visible only in this file.
 */
private typealias WsJourney = JourneysResponse.Group.ResultJourney.Journey
/**
 * Each WsPath is mapped together with its enclosing WsJourney, so a path can fall back on the
 * journey's ridesharingOperator.
 */
private typealias WsPath = JourneysResponse.Group.ResultJourney.Journey.Path

/** Every group of the answer; the header text comes along. */
fun JourneysResponse.toGroupsContainer(brands: Map<String, AppNetwork.Operator>): JourneyGroupsContainer =
    JourneyGroupsContainer(
        groups = groups.map { group ->
            JourneyGroup(
                group = group.group,
                journeys = group.results.toContainer(brands, isHistoric = false),
                errors = group.errors.orEmpty().map { JourneyError(it.type, it.code, it.message, it.action) },
                information = group.information?.let { items ->
                    Information(items.map { Information.InformationItem(it.title.orEmpty(), it.description, it.type) })
                },
            )
        },
        estimatedResults = estimatedResults ?: false,
        header = header?.text,
    )

/** One result list (e.g. a page of the history) as a container of a single group. */
fun JourneysResponse.Group.ResultJourney.toGroupsContainer(
    brands: Map<String, AppNetwork.Operator>,
    isHistoric: Boolean = false,
): JourneyGroupsContainer = JourneyGroupsContainer(
    groups = listOf(JourneyGroup(group = null, journeys = toContainer(brands, isHistoric))),
    estimatedResults = false,
)

/**
 * Both toGroupsContainer functions call this: the answer-level one always passes isHistoric =
 * false, and the single-list one passes the caller's flag. The id, origin, destination and paging
 * dates are copied as sent. Only the journeys are mapped, so three journeys of which one has no id
 * give a container of two.
 */
private fun JourneysResponse.Group.ResultJourney.toContainer(
    brands: Map<String, AppNetwork.Operator>,
    isHistoric: Boolean,
) = JourneysContainer(
    id = journeysId,
    from = from,
    to = to,
    nextStartDate = nextStartDate,
    previousArrivalDate = previousArrivalDate,
    journeys = journeys.mapNotNull {
        // The try wraps the whole toJourney call, including the mapping of every path, so an
        // exception anywhere in a journey drops the whole journey rather than one path. Only
        // Exception is caught; an Error still propagates and fails the answer.
        try {
            it.toJourney(brands)
        } catch (e: Exception) {
            // Passes the wire class name (or "Unknown" when simpleName is null), the raw journey
            // and the wrapped cause to Timber.parser.
            Timber.parser(WsJourney::class.simpleName ?: "Unknown", it, Exception(e))
            // Returning null makes mapNotNull skip this journey.
            null
        }
    },
    isHistoric = isHistoric,
)

/** A journey without an id cannot be looked up again: it throws. */
fun WsJourney.toJourney(brands: Map<String, AppNetwork.Operator>): Journey = Journey(
    id = requireNotNull(id) { "journey without id" },
    startDatetime = requireNotNull(startdatetime?.toDateOrNull()) { "journey $id without departure" },
    arrivalDatetime = requireNotNull(arrivaldatetime?.toDateOrNull()) { "journey $id without arrival" },
    totalTime = totaltime ?: 0,
    totalTimeWalker = totaltimewalker ?: 0,
    totalTimeCar = totaltimecar ?: 0,
    totalDistanceWalker = totaldistancewalker ?: 0,
    co2 = co2,
    criterion = criterion,
    totalCost = pricing?.totalcost ?: totalcost,
    fareAvailability = Journey.FareAvailability.from(fareAvailability ?: pricing?.fareAvailability),
    fareInformations = fareInformations.orEmpty().map { Journey.FareInformation(it.label, it.cost ?: 0) },
    pricing = pricing?.let {
        // The journey-level fields above mix two sources in opposite orders: totalCost prefers
        // pricing.totalcost over the top-level value, while fareAvailability prefers the top-level
        // value over pricing's. This object holds only pricing's own values, plus its labels,
        // subscription coverage and currency.
        Journey.Pricing(
            totalCost = it.totalcost,
            fareAvailability = Journey.FareAvailability.from(it.fareAvailability),
            fareSubscriptionCoverage = Journey.FareSubscriptionCoverage.from(it.fareSubscriptionCoverage),
            fareLabels = it.fareLabels,
            currency = it.currency,
        )
    },
    modes = modes.mapNotNull { Modes.fromEnumNullable(it) },
    paths = paths.map { it.toPath(this, brands) },
    summaryCode = summaryCode,
    header = header,
)

/**
 * brands is the operator-id map used by op for every operator id on the path.
 */
private fun WsPath.toPath(journey: WsJourney, brands: Map<String, AppNetwork.Operator>): Journey.Path {
    // A null id and an id missing from brands both give null, so an unknown operator never makes
    // the path fail.
    fun op(id: String?) = id?.let { brands[it] }
    // All four Operated kinds (bike sharing, car rental, parking, kick scooter) are mapped the
    // same way, keeping only id, name and the brand looked up from operatorId.
    fun place(p: JourneysResponse.Group.ResultJourney.Journey.Path.Operated?) = p?.let { Journey.Path.OperatedPlace(it.id, it.name, op(it.operatorId)) }
    // A missing distance becomes 0.0, and missing disruptions or shapes become empty lists.
    // Duration, cost, start and end names stay null when absent. The departure and arrival times
    // are passed on as text, not parsed as the journey's dates are.
    return Journey.Path(
        transport = Transport.from(mode),
        distance = distance ?: 0.0,
        duration = duration,
        cost = cost,
        startName = start?.name,
        endName = end?.name,
        departureDatetime = departuredatetime,
        arrivalDatetime = arrivaldatetime,
        vehicleJourney = vehiclejourney?.let { vj ->
            Journey.Path.VehicleJourney(
                id = vj.id,
                direction = vj.direction,
                destinationDisplay = vj.destinationdisplay,
                line = vj.line?.let {
                    // sName falls back to the line id and color to "000000". When the line has no
                    // mode, the path's mode is read instead, so a line without a mode on a path
                    // whose mode is X is taken as X.
                    Journey.Path.Line(
                        id = it.id,
                        sName = it.sName ?: it.id,
                        color = it.color ?: "000000",
                        textColor = it.textColor,
                        imageTimestamp = it.imageTimestamp,
                        imageName = it.imageName,
                        mode = Modes.fromEnumNullable(it.mode ?: mode),
                        modeImageName = it.modeImageName,
                    )
                },
            )
        },
        disruptions = disruptions.orEmpty(),
        shapes = shapes.orEmpty(),
        freeFloatingVehicleInformation = freeFloatingVehicleInformation?.let {
            // When the vehicle's mode is missing or Modes.fromEnumNullable gives null for it,
            // FREEFLOATINGCAR is used.
            Journey.Path.FreeFloatingVehicleInformation(Modes.fromEnumNullable(it.mode) ?: Modes.FREEFLOATINGCAR, op(it.operatorId))
        },
        bikeSharingStation = place(bikesharingstation),
        rideHailingInformation = rideHailingInformation?.let { Journey.Path.RideHailingInformation(it.waitingTime, op(it.operatorId)) },
        carRentalStation = place(carRentalStation),
        vtcInformation = vtcInformation?.let {
            // Missing fields become "", 0 and 0, so the model always receives a service name, a
            // seat count and a waiting time.
            Journey.Path.VtcInformation(it.serviceName ?: "", it.nbSeats ?: 0, it.waitingTime ?: 0, op(it.operatorId))
        },
        ridesharing = ridesharing?.let {
            // The ride's own operatorId is used first. When it is null, the journey's
            // ridesharingOperator is used, and whichever is chosen is then looked up in brands.
            Journey.Path.Ridesharing(
                it.id, it.ridesharingmode, it.driverName, it.iconUri, it.departureDate, it.fromId, it.toId,
                op(it.operatorId ?: journey.ridesharingOperator)
            )
        },
        ridesharingAd = ridesharingAd?.let { Journey.Path.RidesharingAd(it.id, it.driverName, it.iconUri) },
        parking = place(parking),
        kickScooterStation = place(kickScooterStation),
        taxiRides = taxiRides?.let { taxi ->
            Journey.Path.Taxi(
                minTime = taxi.minTime ?: 0,
                maxTime = taxi.maxTime ?: 0,
                rides = taxi.rides.orEmpty().map { ride ->
                    Journey.Path.Taxi.Ride(
                        carDuration = ride.carDuration ?: 0,
                        waitDuration = ride.waitDuration ?: 0,
                        driver = ride.driver.let { Journey.Path.Taxi.Driver(it?.name, it?.association, it?.city, it?.phoneNumber) },
                    )
                },
            )
        },
    )
}

/**
 * duration is set only for vias, from each via's duration; it stays null for the origin and the
 * destination.
 */
private fun Poi.toPlace(duration: Int? = null) =
    JourneyRequestBody.Place(id, type, name, latLng.latitude, latLng.longitude, duration)

/** The request in the form the route web service takes; Now sends no date. */
fun JourneyRequest.toJourneyRequest(): JourneyRequestBody = JourneyRequestBody(
    from = from?.poi?.toPlace(),
    to = to?.poi?.toPlace(),
    vias = viaList.map { it.poi.toPlace(it.duration) },
    date = (dateTime as? JourneyRequest.RouteDateType.Timed)?.date?.toIso8601String(),
    dateType = when (dateTime) {
        is JourneyRequest.RouteDateType.ArrivalBy -> "ARRIVAL"
        else -> "DEPARTURE"
    },
    walkProfile = walk?.walkProfile,
    walkDistance = walk?.walkDistance,
    bikeProfile = bike?.bikeProfile,
    avoidTolls = car?.avoidTolls,
    parkingPoiId = parkParameters?.parkingPoiId,
    wheelchairAccessible = wheelchairAccessible,
    criterion = criterion,
    excludedModes = excludedModes,
    excludedOperators = excludedOperators,
    schoolTrip = useSchoolTrip,
    computeShapes = shouldComputeShape,
    evictLines = evictLines.map { it.id },
    evictStops = evictStops.map { it.id },
    avoidDisruptions = avoidDisruption,
    estimated = estimated,
)

/**
 * Tries four patterns in order and returns the first parse that succeeds: a colon offset, a plain
 * numeric offset, a local date-time, then a date alone. A new SimpleDateFormat is built for each
 * attempt, so no instance is shared between callers. parse(String) may stop before the end of the
 * text. When no pattern fits, the result is null: toJourney's requireNotNull then throws and the
 * journey is dropped, while a KPI date simply stays null.
 */
private fun String.toDateOrNull(): Date? =
    listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd").firstNotNullOfOrNull { pattern ->
        runCatching { SimpleDateFormat(pattern, Locale.US).parse(this) }.getOrNull()
    }

/** A figure without type or value throws (the repository drops it). */
fun KpiResponse.toModel(): Kpi = Kpi(
    type = requireNotNull(type) { "kpi without type" },
    value = requireNotNull(value) { "kpi without value" },
    unit = unit,
    startDate = startDate?.toDateOrNull(),
    endDate = endDate?.toDateOrNull(),
)
