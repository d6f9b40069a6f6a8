/*
 * Converts the journey domain models (containers, journeys, paths, information, groups, errors)
 * into the `JourneyItem` models that the route screens display. A container's journeys go through
 * `mapJourneys`, then `toJourney`, which works out the cost, whether the price is fixed and the
 * steps. `createPaths` prunes and reorders a journey's paths and fills in missing distances for
 * stations. `convertPaths` then turns each remaining path into an operator, taxi, ridesharing,
 * line or default step. Any item whose conversion throws is logged and dropped, so one bad item
 * never fails the whole list.
 */
package com.calberio.route.data.journey.model

import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getFreeFloatingTypeNameRes
import com.calberio.design.R
import com.calberio.feature.interop.route.JourneyInformation
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.Information
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.journey.JourneyError
import com.calberio.model.core.data.journey.JourneyGroup
import com.calberio.model.core.data.journey.JourneysContainer
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.ridesharing.RidesharingMode
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Poi
import com.calberio.model.core.data.transport.Transport
import com.calberio.model.core.data.type.ColorResource

/**
 * Modes whose paths are served by an operator. `hasFixedPrice` returns false as soon as a path
 * uses one of them, and `convertPaths` only looks up an operator for paths whose mode is in this
 * list.
 */
internal val operatorModes = listOf(
    Modes.FREEFLOATINGVEHICLECHECKIN,
    Modes.FREEFLOATINGVEHICLECHECKOUT,
    Modes.FREEFLOATINGVEHICLEINFORMATION,
    Modes.FREEFLOATINGCAR,
    Modes.VTC,
    Modes.PARK,
    Modes.PRIVATETAXI,
    Modes.KICKSCOOTER,
    Modes.CARRENTAL,
    Modes.CARRENTALCHECKIN,
    Modes.RIDESHARING,
    Modes.RIDESHARINGCHECKIN,
    Modes.RIDESHARINGCHECKOUT,
    Modes.BIKESHARINGSTATION,
)

/**
 * POI counterpart of `operatorModes`, used in the same two places for `Transport.Poi` paths.
 */
internal val operatorPois = listOf(
    Poi.KICKSCOOTERSTATION,
)

internal fun JourneyGroup.toSection() = JourneyItem.Section(group = group)

/**
 * Routes come from `mapJourneys`, so a journey that fails to convert is left out of the result
 * rather than aborting it.
 */
internal fun JourneysContainer.toResultItemResult(): JourneyItem.Result {
    return JourneyItem.Result(
        id = id,
        requestId = nextStartDate,
        responseId = previousArrivalDate,
        from = from,
        to = to,
        routes = mapJourneys()
    )
}

internal fun Information.toResultItemInformation(): List<JourneyItem.Information> {
    // An item that is not an `InformationItem` makes the cast throw. `Timber.parser` logs it and
    // `mapNotNull` drops it, so the result can be shorter than `items`.
    return items.mapNotNull { config ->
        try {
            (config as Information.InformationItem).run {
                JourneyItem.Information(
                    title = title,
                    description = description,
                    type = config.type,
                )
            }
        } catch (e: Exception) {
            Timber.parser(Information.InformationItem::class.simpleName ?: "Unknown", config, Exception(e))
            null
        }
    }
}

/**
 * `description` always goes through `fromValueOrNull`, but a null `type` stays null without
 * calling it.
 */
internal fun JourneyItem.Information.toJourneyInfoItem() =
    JourneyInformation.InformationItem(
        title = title,
        description = JourneyInformation.InformationItemDescription.fromValueOrNull(description),
        type = type?.let { JourneyInformation.InformationItemType.fromValueOrNull(it) })

private fun  JourneysContainer.mapJourneys(): List<JourneyItem.Result.Route> {
    // Works on a mutable copy, so the container's `journeys` list is not modified. A journey made
    // of exactly one path whose mode is `SCOOTER` is removed. A `SCOOTER` plus `WALK` journey is
    // kept, because its path count is 2.
    return this.journeys.toMutableList()
        .apply {
            removeAll { it.paths.size == 1 && it.paths.any { p -> (p.transport as? Transport.Mode)?.mode == Modes.SCOOTER } }
        }
        .mapNotNull { journey ->
            try {
                journey.toJourney()
            } catch (e: Exception) {
                // The failing journey is logged together with its data and skipped, and the other
                // journeys still convert.
                Timber.parser(Journey::class.simpleName ?: "Unknown", journey, Exception(e))
                null
            }
        }
}

internal fun Journey.toJourney(): JourneyItem.Result.Route {
    // `isUnavailable` is true only for the exact criterion string "BLOCKED". `content` carries the
    // raw `pricing`.
    return JourneyItem.Result.Route(
        id = id,
        startDatetime = startDatetime,
        arrivalDatetime = arrivalDatetime,
        totalTime = totalTime,
        totalTimeWalker = totalTimeWalker,
        totalTimeCar = totalTimeCar,
        co2 = co2,
        steps = createPaths(),
        cost = computeCost(),
        hasFixedPrice = hasFixedPrice(),
        isUnavailable = criterion == "BLOCKED",
        content = pricing,
        criterion = JourneyItem.Result.Route.Criterion.fromString(criterion),
    )
}

internal fun JourneyError.toError() = JourneyItem.Result.JourneyError(type, code, message, action)

private fun Journey.computeCost(): Int? = when {
    // Possibility for it to have 0 cost.
    paths.any { it.ridesharingAd != null } -> null
    // The branches are checked in order and the first match wins. A ridesharing ad or a dynamic
    // ridesharing path forces a null cost even when other paths carry costs. With no path cost and
    // a non-null `fareAvailability`, the sum over an empty `fareInformations` gives 0.
    paths.any { it.ridesharing?.ridesharingmode == RidesharingMode.DYNAMIC.modeId } -> null
    paths.any { it.cost != null } -> totalCost
    fareAvailability == null -> null
    else -> fareInformations.sumOf { it.cost }
}

/**
 * `Step` transports are skipped. Any operator mode or POI makes the price non-fixed. Otherwise the
 * price is fixed unless `fareAvailability` is `PARTIAL`, so a null `pricing` also yields true.
 */
private fun Journey.hasFixedPrice(): Boolean {
    for (path in paths) {
        val hasOperator = when (val transport = path.transport) {
            is Transport.Step -> continue
            is Transport.Mode -> transport.mode in operatorModes
            is Transport.Poi -> transport.poi in operatorPois
        }

        if (hasOperator) {
            return false
        }
    }

    return pricing?.fareAvailability != Journey.FareAvailability.PARTIAL
}

private fun Journey.createPaths(): List<JourneyItem.Result.Route.Step> {
    val mutablePaths = paths.toMutableList()

    // more than one bike station
    if (mutablePaths.count { it.transport.innerEquals(Modes.BIKESHARINGSTATION) } > 1) {
        // `first` scans the original `paths`, so the earliest bike-sharing station is dropped and
        // later ones stay. For example, stations A then B leave only B.
        mutablePaths.remove(paths.first { it.transport.innerEquals(Modes.BIKESHARINGSTATION) })
    }

    // `Step` and `Poi` paths give a null mode that is not in `modes`, so when `modes` is non-empty
    // they are removed along with the non-matching modes. `removeAll` removes every equal
    // occurrence.
    if (modes.isNotEmpty()) {
        // Keep only the paths whose mode belongs to the journey's modes
        mutablePaths.removeAll(paths.filter { ((it.transport as? Transport.Mode)?.mode in modes).not() })
    }

    // If every path is `WALK`, the paths become plain `Default` steps. An empty list also takes
    // the else branch and yields no steps.
    return if (mutablePaths.any { it.transport.innerEquals(Modes.WALK).not() }) {
        // Station and check-in paths receive a distance here, using indices into `mutablePaths`.
        // This must run before the filter below removes the `BIKE` and `KICKSCOOTER` neighbours
        // that donate those distances.
        val requestedSteps = mutablePaths
            .mapIndexed { i, path ->
                when (val transport = path.transport) {
                    is Transport.Mode -> {
                        when (transport.mode) {
                            Modes.BIKESHARINGSTATION,
                            Modes.RIDESHARINGSTATION,
                            Modes.CARSHARINGSTATION,
                            Modes.CARRENTALCHECKIN,
                            Modes.FREEFLOATINGVEHICLECHECKIN -> {
                                path.copy(distance = fetchDistanceFromPathOrAround(path, mutablePaths, i))
                            }

                            else -> path
                        }
                    }

                    is Transport.Poi -> when (transport.poi) {
                        Poi.KICKSCOOTERSTATION -> {
                            path.copy(distance = fetchDistanceFromPathOrAround(path, mutablePaths, i))
                        }
                    }

                    is Transport.Step -> path
                }
            }
            .toMutableList()

        // When a car rental check-in is present, the first `CAR` path is removed, so only the
        // check-in leg is converted. `CAR` paths are never copied above, so equality finds the
        // same element.
        if (requestedSteps.count { it.transport.innerEquals(Modes.CARRENTALCHECKIN) } >= 1)
            requestedSteps.remove(paths.first { it.transport.innerEquals(Modes.CAR) })

        // Walking, waiting, via steps, personal vehicles and check-in/check-out legs are dropped
        // and never become steps. `Step` and `Poi` paths are always kept.
        requestedSteps.removeAll(requestedSteps.filter { path ->
            when (val transport = path.transport) {
                is Transport.Mode -> {
                    when (transport.mode) {
                        in listOf(
                            Modes.WALK,
                            Modes.WAITING,
                            Modes.VIASTEP,
                            Modes.SCOOTER,
                            Modes.BIKE,
                            Modes.KICKSCOOTER,
                            Modes.CARCHECKIN,
                            Modes.CARSTREETPARK,
                            Modes.RIDESHARINGCHECKIN,
                            Modes.RIDESHARINGCHECKOUT,
                            Modes.FREEFLOATINGVEHICLECHECKOUT,
                            Modes.FREEFLOATINGCAR,
                        ) -> true

                        else -> false
                    }
                }

                is Transport.Step -> false
                is Transport.Poi -> false
            }
        })

        // Both the operator lookup path and `path` are read from `requestedSteps` at index `i`.
        // Any exception, such as a `!!` on missing ad data, is logged with `Timber.i` and that
        // step is dropped.
        requestedSteps.mapIndexedNotNull { i, path ->
            try {
                convertPaths(this@createPaths, requestedSteps.getOrNull(i), path)
            } catch (e: Exception) {
                Timber.i(e)
                null
            }
        }
    } else {
        // Each step takes the journey's criterion, the same value used for the route.
        mutablePaths.mapNotNull { path ->
            try {
                JourneyItem.Result.Route.Step.Default(
                    transport = path.transport,
                    distance = path.distance,
                    criterion = JourneyItem.Result.Route.Criterion.fromString(criterion)
                )
            } catch (e: Exception) {
                Timber.parser(Journey.Path::class.simpleName ?: "Unknown", path, Exception(e))
                null
            }
        }
    }
}

/**
 * Returns the same path if it has a valid required distance to compute and the transport in the list
 * else returns null
 */
private fun takeIfDistanceRequired(path: Journey.Path) = path.takeIf {
    (path.transport.innerEquals(Modes.BIKE) ||
            path.transport.innerEquals(Modes.PBIKE) ||
            path.transport.innerEquals(Modes.E_BIKE) ||
            path.transport.innerEquals(Modes.CAR) ||
            path.transport.innerEquals(Modes.KICKSCOOTER)) && path.distance != 0.0
}

/**
 * Retrieves distance from the nearest segment with valid distance value.
 * If the [path] has some, returns it.
 * If there is none, retrieves it from the list(around [i]).
 * [path] is not mandatory in list, this allows kickscooter / bikesharing to add their distance because in the previous step.
 */
private fun fetchDistanceFromPathOrAround(
    path: Journey.Path,
    list: List<Journey.Path>,
    i: Int
): Double {
    // A distance of 0.0 counts as missing. The previous neighbour is tried first, then the next
    // one, and finally 0.0. For example, a station at i=2 with distance 0 and list[1] = `BIKE`
    // 1200.0 gets 1200.0. If list[1] is `WALK`, list[3] is checked instead. A neighbour only
    // counts if it is `BIKE`, `PBIKE`, `E_BIKE`, `CAR` or `KICKSCOOTER` with a non-zero distance.
    val distanceFromPath = path.distance.takeIf { it != 0.0 }
    // Either distance for rider or car or null
    return distanceFromPath ?: list.getOrNull(i - 1)?.let {
        takeIfDistanceRequired(it)?.distance
    } ?: list.getOrNull(i + 1)?.let {
        takeIfDistanceRequired(it)?.distance
    } ?: 0.0
}

private fun convertPaths(
    journeyInfo: Journey,
    oldPath: Journey.Path?,
    path: Journey.Path
): JourneyItem.Result.Route.Step? {
    val oldTransport = oldPath?.transport
    // The operator is read from the info block that matches the mode. Operator modes not listed in
    // the inner `when` (check-ins, check-outs, kick scooter) give null. An operator without a
    // `logoUrl` is discarded, which is why later `logoUrl!!` calls cannot fail.
    val operator = when {
        oldTransport == null -> null
        oldTransport is Transport.Mode && oldTransport.mode in operatorModes ->
            when (oldTransport.mode) {
                Modes.FREEFLOATINGVEHICLEINFORMATION,
                Modes.FREEFLOATINGCAR -> oldPath?.freeFloatingVehicleInformation?.operator

                Modes.BIKESHARINGSTATION -> oldPath?.bikeSharingStation?.operator
                Modes.PRIVATETAXI -> oldPath?.rideHailingInformation?.operator
                Modes.CARRENTAL -> oldPath?.carRentalStation?.operator
                Modes.VTC -> oldPath?.vtcInformation?.operator
                Modes.RIDESHARING -> oldPath?.ridesharing?.operator
                Modes.PARK -> oldPath?.parking?.operator
                else -> null
            }?.takeIf { it.logoUrl != null }

        oldTransport is Transport.Poi && oldTransport.poi in operatorPois ->
            oldPath?.kickScooterStation?.operator?.takeIf { it.logoUrl != null }

        else -> null
    }

    // A non-null operator yields an operator step. Otherwise the path becomes a taxi, ad, line or
    // default step.
    if (operator != null && oldPath != null) {
        return when (oldTransport) {
            is Transport.Mode -> when (oldTransport.mode) {
                Modes.FREEFLOATINGVEHICLEINFORMATION, Modes.FREEFLOATINGCAR -> {
                    // This `!!` cannot throw: `operator` was read from this same field, so the
                    // field is non-null. The same holds for `rideHailingInformation` and
                    // `vtcInformation` below. This branch uses `path.distance` and the vehicle's
                    // own mode, while the others use `oldPath.distance`.
                    val freeFloatingInformations = oldPath.freeFloatingVehicleInformation!!
                    operator.toResultOperator(
                        mode = freeFloatingInformations.mode,
                        cost = journeyInfo.totalCost,
                        distance = path.distance,
                        typeName = freeFloatingInformations.mode.getFreeFloatingTypeNameRes(),
                    )
                }

                Modes.PRIVATETAXI -> {
                    val rideHailingInformation = oldPath.rideHailingInformation!!
                    operator.toResultOperator(
                        mode = Modes.PRIVATETAXI,
                        cost = journeyInfo.totalCost,
                        distance = oldPath.distance,
                        waitingTime = rideHailingInformation.waitingTime
                    )
                }

                Modes.VTC -> {
                    val vtcInformation = oldPath.vtcInformation!!
                    operator.toVtcOperator(
                        cost = journeyInfo.totalCost,
                        distance = oldPath.distance,
                        serviceName = vtcInformation.serviceName,
                        nbSeats = vtcInformation.nbSeats,
                        waitingTime = vtcInformation.waitingTime
                    )
                }

                // The cost is always the journey's `totalCost`, not a per-leg amount, as in the
                // other operator branches.
                Modes.RIDESHARING -> operator.toRidesharingOperator(
                    cost = journeyInfo.totalCost,
                    distance = oldPath.distance,
                )

                // These three keep the path's own mode, which then selects the fallback colour in
                // `toResultOperator`.
                Modes.BIKESHARINGSTATION,
                Modes.CARRENTAL,
                Modes.PARK -> operator.toResultOperator(
                    mode = oldTransport.mode,
                    cost = journeyInfo.totalCost,
                    distance = oldPath.distance,
                )

                else -> null
            }

            is Transport.Poi -> when (oldTransport.poi) {
                // A kick scooter station is shown as a `KICKSCOOTER` operator step.
                Poi.KICKSCOOTERSTATION -> operator.toResultOperator(
                    mode = Modes.KICKSCOOTER,
                    cost = journeyInfo.totalCost,
                    distance = oldPath.distance,
                )
            }

            is Transport.Step -> null
            null -> null
        }
    } else {
        val vehicleJourney = path.vehicleJourney
        val line = vehicleJourney?.line
        val taxiRides = path.taxiRides
        val ridesharingAd = path.ridesharingAd

        // Branch order decides precedence. A taxi path with rides wins over an ad, an ad over
        // dynamic ridesharing, and that over a public transport line. A line with no text colour
        // gets "FFFFFF". Anything else falls back to `Default`.
        return when {
            // Each ride converts separately, and a ride that throws is logged and left out of
            // `rides`.
            path.transport.innerEquals(Modes.PRIVATETAXI) && taxiRides != null -> with(taxiRides) {
                JourneyItem.Result.Route.Step.Taxi(
                    maxTime = maxTime,
                    minTime = minTime,
                    rides = rides.mapNotNull { ride ->
                        try {
                            JourneyItem.Result.Route.Step.Taxi.Ride(
                                carDuration = ride.carDuration,
                                driver = ride.driver.run {
                                    JourneyItem.Result.Route.Step.Taxi.Driver(
                                        association = association,
                                        city = city,
                                        name = name,
                                        phoneNumber = phoneNumber
                                    )
                                },
                                waitDuration = ride.waitDuration
                            )
                        } catch (e: Exception) {
                            Timber.parser(Journey.Path.Taxi.Ride::class.simpleName ?: "Unknown", ride, Exception(e))
                            null
                        }
                    }
                )
            }
            // A null ad `id` throws here; `createPaths` catches it and drops the step.
            ridesharingAd != null -> JourneyItem.Result.Route.Step.RidesharingAd(
                id = ridesharingAd.id!!,
                driverName = ridesharingAd.driverName,
                avatar = ridesharingAd.iconUri,
            )

            // `id` and `iconUri` are required, and a null value in either throws, dropping the
            // step in `createPaths`.
            path.transport.innerEquals(Modes.RIDESHARING) && path.ridesharing?.ridesharingmode == RidesharingMode.DYNAMIC.modeId -> path.ridesharing?.run {
                JourneyItem.Result.Route.Step.DynamicAd(
                    id = id!!,
                    driverName = driverName,
                    avatar = iconUri!!,
                    departureDate = departureDate,
                    fromID = fromId,
                    toID = toId,
                )
            }

            (path.transport as? Transport.Mode)?.mode in Modes.PUBLIC_TRANSPORT_MODES && line != null -> JourneyItem.Result.Route.Step.Line(
                id = line.id,
                name = line.sName,
                color = line.color,
                textColor = line.textColor ?: "FFFFFF",
                imageTimestamp = line.imageTimestamp,
                imageName = line.imageName,
                mode = line.mode,
                modeImageName = line.modeImageName,
                disruptions = path.disruptions,
            )

            else -> {
                val criterion =
                    JourneyItem.Result.Route.Criterion.fromString(journeyInfo.criterion)
                JourneyItem.Result.Route.Step.Default(
                    path.transport,
                    path.distance,
                    criterion,
                )
            }
        }
    }
}

/**
 * The colour falls back from the operator's `primaryColor` to the mode's colour resource, and then
 * to `networkPrimaryColor`. A null name becomes an empty string.
 */
private fun AppNetwork.Operator.toResultOperator(
    mode: Modes,
    cost: Int?,
    distance: Double,
    waitingTime: Int? = null,
    typeName: Int? = null,
) = JourneyItem.Result.Route.Step.Operator.Base(
    name = name ?: "",
    color = primaryColor?.let(::ColorResource)
        ?: ColorResource(mode.getColorRes() ?: R.color.networkPrimaryColor),
    imageUrl = logoUrl!!,
    mode = mode,
    cost = cost,
    distance = distance,
    waitingTime = waitingTime,
    typeNameRes = typeName,
)

/**
 * Also accepts a null operator. In that case the name and image URL are empty, and the colour
 * comes from the ridesharing mode or the network default.
 */
private fun AppNetwork.Operator?.toRidesharingOperator(
    cost: Int?,
    distance: Double,
) = JourneyItem.Result.Route.Step.Operator.Base(
    name = this?.name ?: "",
    color = this?.primaryColor?.let(::ColorResource)
        ?: ColorResource(Modes.RIDESHARING.getColorRes() ?: R.color.networkPrimaryColor),
    imageUrl = this?.logoUrl ?: "",
    mode = Modes.RIDESHARING,
    cost = cost,
    distance = distance,
    waitingTime = null,
    typeNameRes = null,
)

/**
 * Same colour and name fallbacks as `toResultOperator`, fixed to `VTC`, and it adds the service
 * name and seat count.
 */
private fun AppNetwork.Operator.toVtcOperator(
    cost: Int?,
    serviceName: String,
    nbSeats: Int,
    waitingTime: Int,
    distance: Double,
) = JourneyItem.Result.Route.Step.Operator.Vtc(
    name = name ?: "",
    color = primaryColor?.let(::ColorResource)
        ?: ColorResource(Modes.VTC.getColorRes() ?: R.color.networkPrimaryColor),
    imageUrl = logoUrl!!,
    mode = Modes.VTC,
    cost = cost,
    distance = distance,
    waitingTime = waitingTime,
    serviceName = serviceName,
    nbSeats = nbSeats,
)
