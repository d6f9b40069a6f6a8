/*
 * Turns the network's stops, points of sale and ride-sharing places into their around-me list
 * items, as toProximityItem calls them: the distance computed by the caller (the place's own
 * distance wins when the server gives one), the operator found for its brand, its three action
 * slots (primary, secondary, tertiary as the info action) and the filter categories it falls in.
 * A stop with no mode is shown as a bus stop.
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.feature.interop.homearoundme.model.LineStopPointGroup
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.feature.interop.homearoundme.model.StopPointWithSchedules
import com.calberio.feature.interop.homearoundme.model.Transport
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.transport.Modes
import kotlinx.collections.immutable.toImmutableList

/**
 * Builds the stop area row. Unlike the stop point mapper below, it turns the secondary actions,
 * categories and lines into immutable lists rather than passing the caller's lists on. Each of the
 * place's lines is wrapped as a Transport.Line, in the order the place gives them, and
 * modeImageName is always left null. For example, a place with no distance of its own, where the
 * caller computed 150, gets 150 here; one whose server distance is 120 keeps 120.
 */
fun toLineStopArea(
    place: Place.StopArea,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = StopArea(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second.toImmutableList(),
    infoAction = actions.third,
    categories = categories.toImmutableList(),
    description = place.description,
    brand = operator,
    name = place.name,
    city = place.city,
    mode = place.mode ?: Modes.BUS,
    modeImageName = null,
    lines = place.lines.map { Transport.Line(it) }.toImmutableList(),
)

/**
 * Builds the plain stop point row, with actions, categories and lines passed on as plain lists. It
 * also keeps the place's stopArea. GetStopPointDetailsUseCase relies on that: when the fresh stop
 * point has no stop area, it uses this item's stop area id for the upcoming departures key, and
 * falls back to the stop point's own id only when both are missing. Dropping the field here would
 * change which key the departures are fetched with.
 */
fun toLineStopPoint(
    place: Place.StopPoint,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = StopPoint(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    brand = operator,
    name = place.name,
    city = place.city,
    mode = place.mode ?: Modes.BUS,
    modeImageName = null,
    lines = place.lines.map { Transport.Line(it) },
    stopArea = place.stopArea,
)

/** One group per line of the stop point, each with the stop point it is served at. */
fun toLineStopPoint(
    place: Place.StopPointWithSchedules,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = StopPointWithSchedules(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    mode = place.stopPoint.mode ?: Modes.BUS,
    modeImageName = null,
    brand = operator,
    name = place.name,
    data = place.stopPoint.lines.map { LineStopPointGroup(Transport.Line(it), place.stopPoint) },
)

/**
 * Builds the point of sale row. Its mode is always POINTOFSALE, whatever the place carries, and
 * modeImageName is null, so every point of sale is drawn the same way. Address, info and hours are
 * copied unchanged. The sales and after-sales product lists come from productVente and productSav,
 * and they are stored as ventes and sav on the row.
 */
fun toPointOfSale(
    place: Place.PointOfSale,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = PointOfSale(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    brand = operator,
    mode = Modes.POINTOFSALE,
    modeImageName = null,
    name = place.name,
    address = place.address,
    info = place.info,
    hours = place.hours,
    ventes = place.productVente,
    sav = place.productSav,
)

/**
 * Builds the ride-sharing station row, which sets no mode. nameWithCity joins name and address
 * only when the address has a visible character. For example, name "Gare" with address "Lyon"
 * gives "Gare, Lyon", while an empty or whitespace-only address gives null. Callers must therefore
 * cope with a null nameWithCity and fall back to name. Lines are each wrapped as a Transport.Line.
 */
fun toRideSharingStation(
    place: Place.RideSharingStation,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = RideSharingStation(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    description = place.description,
    brand = operator,
    name = place.name,
    nameWithCity = place.address.takeIf { it.isNotBlank() }?.let { "${place.name}, $it" },
    lines = place.lines.map { Transport.Line(it) },
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
)

/** Durations (seconds) are written out for reading, e.g. "25 min". */
fun toRideSharingAd(
    place: Place.RideSharingAd,
    resources: Resources,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = RideSharingAd(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    description = place.description,
    brand = operator,
    name = place.alias,
    imageUrl = place.userImageUrl,
    cityFrom = place.startCity,
    cityTo = place.endCity,
    addressFrom = place.startName,
    addressTo = place.endName,
    duration = CoreFormatTools.formatDurationToDisplay(place.duration.toLong(), resources).toString(),
    walkDuration = CoreFormatTools.formatDurationToDisplay(place.walkDuration.toLong(), resources).toString(),
    departureTime = place.nextDepartureDate,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
)
