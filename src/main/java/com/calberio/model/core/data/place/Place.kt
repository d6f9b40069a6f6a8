/*
 * Converts any Place into a Poi that keeps the place's latLng and id and takes its label from a
 * per-subtype choice.
 */
package com.calberio.model.core.data.place

fun Place.toPoi(): Poi {
    // Despite its name, city holds the label: car-sharing, park-and-ride and free-floating places
    // use their address and fall back to name when it is null, while all other subtypes use name.
    // Because the when has no else, every Place subtype needs its own branch here.
    val city = when (val place = this) {
        is Place.BikePark -> place.name
        is Place.BikeRentalAgency -> place.name
        is Place.BikeSharingStation -> place.name
        is Place.CarSharingStation -> place.address ?: place.name
        is Place.StopPointWithSchedules -> place.name
        is Place.Park -> place.name
        is Place.ParkAndRide -> place.address ?: place.name
        is Place.StopPoint -> place.name
        is Place.StopArea -> place.name
        is Place.PointOfSale -> place.name
        is Place.SecureBikePark -> place.name
        is Place.FreeFloatingVehicle -> place.address ?: place.name
        is Place.ExternalLocation -> place.name
        is Place.RideSharingStation -> place.name
        is Place.RideSharingPark -> place.name
        is Place.RideSharingAd -> place.name
        is Place.ChargingStation -> place.name
        is Place.KickScooterStation -> place.name
        is Place.PointOfInterest -> place.name
    }

    return Poi(
        name = city,
        latLng = latLng,
        id = id
    )
}
