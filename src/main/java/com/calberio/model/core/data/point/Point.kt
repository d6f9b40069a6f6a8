/*
 * A place as the around-me map needs it: what it is, where, and the operator (brand) that runs
 * it, with the mode of stops and free-floating vehicles and the sub-category of points of interest
 * that the map's filters and clustering levels match. toPoint reduces a place of the proximity
 * answer to it; places the map does not draw give null.
 */
package com.calberio.model.core.data.point

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.zone.AroundMeZone

/**
 * Keeps only what the map draws and filters on: id, position, brand, and a mode or sub-category
 * where needed. Lists, counters and actions of the Place are dropped. As data classes, two points
 * are equal only when every field matches.
 */
sealed class Point {
    abstract val id: String
    abstract val latLng: LatLng
    /**
     * Filled from the place's operatorId by toPoint. It is always null for DisruptionPlace.
     */
    abstract val brandId: String?

    data class BikePark(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class BikeRentalAgency(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class BikeSharingStation(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class KickScooterStation(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class Park(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class ParkAndRide(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class RideSharingStation(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class RideSharingPark(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    /**
     * Takes Place.StopArea.mode unchanged.
     */
    data class StopArea(override val id: String, override val latLng: LatLng, override val brandId: String?, val mode: Modes?) : Point()
    /**
     * Fed from StopPoint.modes, both for a bare stop point and for one wrapped with schedules.
     */
    data class StopPoint(override val id: String, override val latLng: LatLng, override val brandId: String?, val modes: Modes?) : Point()
    data class PointOfSale(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class SecureBikePark(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    /**
     * The mode is copied from the vehicle, so the map can tell vehicle kinds apart under one point
     * type.
     */
    data class FreeFloatingVehicle(override val id: String, override val latLng: LatLng, override val brandId: String?, val mode: Modes?) : Point()
    data class RideSharingAd(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class ChargingStation(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    data class CarSharingStation(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    /**
     * Has no Place counterpart. It is built only from an AroundMeZone.DisruptionPlace by the
     * function at the end of this file.
     */
    data class DisruptionPlace(override val id: String, override val latLng: LatLng, override val brandId: String?) : Point()
    /**
     * subCategory receives the place's subCategory.id, not its category, and the name is copied as
     * it stands.
     */
    data class PointOfInterest(
        override val id: String,
        override val latLng: LatLng,
        override val brandId: String?,
        val subCategory: PointOfInterestSubCategory,
        val name: String?
    ) : Point()
}

/**
 * One branch per drawn kind, each copying id, latLng and operatorId as the brand.
 * StopPointWithSchedules folds into Point.StopPoint, so a stop point with or without schedules
 * gives an equal point, because the wrapper reads every field from its stop point. Among the Place
 * subclasses here, only ExternalLocation reaches else and yields null.
 */
fun Place.toPoint(): Point? = when (this) {
    is Place.BikePark -> Point.BikePark(id, latLng, operatorId)
    is Place.BikeRentalAgency -> Point.BikeRentalAgency(id, latLng, operatorId)
    is Place.BikeSharingStation -> Point.BikeSharingStation(id, latLng, operatorId)
    is Place.KickScooterStation -> Point.KickScooterStation(id, latLng, operatorId)
    is Place.Park -> Point.Park(id, latLng, operatorId)
    is Place.ParkAndRide -> Point.ParkAndRide(id, latLng, operatorId)
    is Place.RideSharingStation -> Point.RideSharingStation(id, latLng, operatorId)
    is Place.RideSharingPark -> Point.RideSharingPark(id, latLng, operatorId)
    is Place.StopArea -> Point.StopArea(id, latLng, operatorId, mode)
    is Place.StopPoint -> Point.StopPoint(id, latLng, operatorId, modes)
    is Place.StopPointWithSchedules -> Point.StopPoint(id, latLng, operatorId, stopPoint.modes)
    is Place.PointOfSale -> Point.PointOfSale(id, latLng, operatorId)
    is Place.SecureBikePark -> Point.SecureBikePark(id, latLng, operatorId)
    is Place.FreeFloatingVehicle -> Point.FreeFloatingVehicle(id, latLng, operatorId, mode)
    is Place.RideSharingAd -> Point.RideSharingAd(id, latLng, operatorId)
    is Place.ChargingStation -> Point.ChargingStation(id, latLng, operatorId)
    is Place.CarSharingStation -> Point.CarSharingStation(id, latLng, operatorId)
    is Place.PointOfInterest -> Point.PointOfInterest(id, latLng, operatorId, subCategory.id, name)
    else -> null
}

/**
 * The zone's coordinates become latLng, and the brand is always null, since a disruption place
 * carries no operator.
 */
fun AroundMeZone.DisruptionPlace.toPoint(): Point = Point.DisruptionPlace(id, coordinates, null)
