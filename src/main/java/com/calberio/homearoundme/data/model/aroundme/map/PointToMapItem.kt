/*
 * Builds the map marker of each kind of point, with the operator found for its brand and the
 * filter categories it belongs to. A stop or vehicle whose mode is not known is drawn as a bus
 * stop, the map's default stop icon.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.point.Point
import com.calberio.model.core.data.transport.Modes

/**
 * Shortens the converters' signatures; every converter hands these categories to the marker it
 * builds, unchanged.
 */
private typealias Categories = List<ProximityFilters.Category>

/**
 * Each converter keeps the point's id, its position and the operator found for its brand; only the
 * marker class differs, and the point's kind chooses it.
 */
fun Point.BikePark.toBikePark(operator: AppNetwork.Operator?, categories: Categories) = BikePark(id, latLng, operator, categories)
fun Point.BikeRentalAgency.toBikeRentalAgency(operator: AppNetwork.Operator?, categories: Categories) = BikeRentalAgency(id, latLng, operator, categories)
fun Point.BikeSharingStation.toBikeSharingStation(operator: AppNetwork.Operator?, categories: Categories) = BikeSharingStation(id, latLng, operator, categories)
fun Point.KickScooterStation.toKickScooterStation(operator: AppNetwork.Operator?, categories: Categories) = KickScooterStation(id, latLng, operator, categories)
fun Point.Park.toPark(operator: AppNetwork.Operator?, categories: Categories) = Park(id, latLng, operator, categories)
fun Point.ParkAndRide.toParkAndRide(operator: AppNetwork.Operator?, categories: Categories) = ParkAndRide(id, latLng, operator, categories)
fun Point.RideSharingStation.toRideSharingStation(operator: AppNetwork.Operator?, categories: Categories) = RideSharingStation(id, latLng, operator, categories)
fun Point.RideSharingPark.toRideSharingPark(operator: AppNetwork.Operator?, categories: Categories) = RideSharingPark(id, latLng, operator, categories)
/**
 * A stop area whose mode is null is built with Modes.BUS. For example, a stop area with no mode
 * yields StopArea(id, latLng, Modes.BUS, null, operator, categories). The argument after the mode
 * is always null here.
 */
fun Point.StopArea.toStopArea(operator: AppNetwork.Operator?, categories: Categories) =
    StopArea(id, latLng, mode ?: Modes.BUS, null, operator, categories)
/**
 * Same fallback, but the stop point's field is modes, not mode; the operator again comes after the
 * null argument.
 */
fun Point.StopPoint.toStopPoint(operator: AppNetwork.Operator?, categories: Categories) =
    StopPoint(id, latLng, modes ?: Modes.BUS, null, operator, categories)
fun Point.PointOfSale.toPointOfSale(operator: AppNetwork.Operator?, categories: Categories) = PointOfSale(id, latLng, operator, categories)
fun Point.SecureBikePark.toSecureBikePark(operator: AppNetwork.Operator?, categories: Categories) = SecureBikePark(id, latLng, operator, categories)
/**
 * The argument order differs from the stops: here the operator comes before the mode, so arguments
 * moved between these calls need care. A vehicle with no mode also falls back to Modes.BUS.
 */
fun Point.FreeFloatingVehicle.toFreeFloatingVehicle(operator: AppNetwork.Operator?, categories: Categories) =
    FreeFloatingVehicle(id, latLng, operator, mode ?: Modes.BUS, null, categories)
fun Point.RideSharingAd.toRideSharingAd(operator: AppNetwork.Operator?, categories: Categories) = RideSharingAd(id, latLng, operator, categories)
fun Point.ChargingStation.toChargingStation(operator: AppNetwork.Operator?, categories: Categories) = ChargingStation(id, latLng, operator, categories)
fun Point.CarSharingStation.toCarSharingStation(operator: AppNetwork.Operator?, categories: Categories) = CarSharingStation(id, latLng, operator, categories)
fun Point.DisruptionPlace.toDisruptionPlace(operator: AppNetwork.Operator?, categories: Categories) = DisruptionPlace(id, latLng, operator, categories)
/**
 * The only converter that passes more than the shared fields: the point's subCategory and name,
 * placed after the categories.
 */
fun Point.PointOfInterest.toPointOfInterest(operator: AppNetwork.Operator?, categories: Categories) =
    PointOfInterest(id, latLng, operator, categories, subCategory, name)
