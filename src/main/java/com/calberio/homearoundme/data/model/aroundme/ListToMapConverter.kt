/*
 * Converts a proximity list item into the smaller marker model used by the around-me map. A single
 * extension function checks the item's runtime type and builds the matching map class. It copies
 * id, position and brand, plus a few display fields for some kinds. Proximity types come from two
 * packages, the shared interop model and this module's list model, and each one maps to exactly
 * one map class here.
 */
package com.calberio.homearoundme.data.model.aroundme

import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.list.proximity.KickScooterStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.Park
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ParkAndRide
import com.calberio.homearoundme.data.model.aroundme.list.proximity.RideSharingPark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.SecureBikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.DisruptionPlace
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.BikePark as MapBikePark
import com.calberio.homearoundme.data.model.aroundme.map.BikeRentalAgency as MapBikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation as MapBikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.CarSharingStation as MapCarSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.ChargingStation as MapChargingStation
import com.calberio.homearoundme.data.model.aroundme.map.DisruptionPlace as MapDisruptionPlace
import com.calberio.homearoundme.data.model.aroundme.map.FreeFloatingVehicle as MapFreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.map.KickScooterStation as MapKickScooterStation
import com.calberio.homearoundme.data.model.aroundme.map.Park as MapPark
import com.calberio.homearoundme.data.model.aroundme.map.ParkAndRide as MapParkAndRide
import com.calberio.homearoundme.data.model.aroundme.map.PointOfInterest as MapPointOfInterest
import com.calberio.homearoundme.data.model.aroundme.map.PointOfSale as MapPointOfSale
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingAd as MapRideSharingAd
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingPark as MapRideSharingPark
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingStation as MapRideSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.SecureBikePark as MapSecureBikePark
import com.calberio.homearoundme.data.model.aroundme.map.StopArea as MapStopArea

/**
 * Every branch keeps id, latLng and brand, so a marker can be matched back to its list item by id.
 * Only FreeFloatingVehicle and StopArea also pass mode and modeImageName. PointOfInterest is
 * reduced to its subcategory's id, with its name as label. Any other field of the source item is
 * dropped. Arguments are positional except for PointOfInterest, so StopArea's order of mode,
 * modeImageName, then brand must match its map class's constructor.
 */
fun ProximityItem.toMapItem(): MapItem {
    // The when is an expression over smart-cast types, so each branch reads the subtype's own
    // fields without a cast. A subtype with no branch falls to else and throws at runtime, so a
    // new type needs both a map class and a branch here. For example, a DisruptionPlace becomes a
    // MapDisruptionPlace with the same id, latLng and brand.
    return when (this) {
        is BikePark -> MapBikePark(id, latLng, brand)
        is BikeRentalAgency -> MapBikeRentalAgency(id, latLng, brand)
        is BikeSharingStation -> MapBikeSharingStation(id, latLng, brand)
        is KickScooterStation -> MapKickScooterStation(id, latLng, brand)
        is CarSharingStation -> MapCarSharingStation(id, latLng, brand)
        is ChargingStation -> MapChargingStation(id, latLng, brand)
        is FreeFloatingVehicle -> MapFreeFloatingVehicle(id, latLng, brand, mode, modeImageName)
        is Park -> MapPark(id, latLng, brand)
        is ParkAndRide -> MapParkAndRide(id, latLng, brand)
        is PointOfSale -> MapPointOfSale(id, latLng, brand)
        is RideSharingAd -> MapRideSharingAd(id, latLng, brand)
        is RideSharingPark -> MapRideSharingPark(id, latLng, brand)
        is RideSharingStation -> MapRideSharingStation(id, latLng, brand)
        is SecureBikePark -> MapSecureBikePark(id, latLng, brand)
        is StopArea -> MapStopArea(id, latLng, mode, modeImageName, brand)
        is DisruptionPlace -> MapDisruptionPlace(id, latLng, brand)
        is PointOfInterest -> MapPointOfInterest(id, latLng, brand, poi = subCategory.id, name = name)
        else -> throw Exception("Unknown ProximityItem Class")
    }
}
