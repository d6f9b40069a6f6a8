/*
 * Maps each proximity filter type to the resources used to show it: a name string, an icon
 * drawable and an optional colour. The three functions are independent lookups with no shared
 * state. Each is an exhaustive when over the type's subclasses with no else branch, so a new
 * subclass will not compile until all three gain a branch. Resource ids come from several modules'
 * R classes, so each branch must name the module that actually owns the resource.
 */
package com.calberio.homearoundme.data.type

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.homearoundme.R
import com.calberio.model.core.data.layouts.ProximityFilters

@StringRes
fun ProximityFilters.Type.getNameRes(): Int {
    // Each branch returns an Int resource id rather than text, so callers still resolve it against
    // a Context. Every FreeFloatingVehicle gets one label, since the branch checks only the type
    // and no property of the instance.
    return when (this) {
        is ProximityFilters.Type.FreeFloatingVehicle -> R.string.around_me_free_floating

        is ProximityFilters.Type.BikeSharingStation -> R.string.proximity_mode_bikesharingstation
        is ProximityFilters.Type.StopArea -> R.string.proximity_mode_stoparea
        is ProximityFilters.Type.StopPoint -> R.string.proximity_mode_stoparea
        is ProximityFilters.Type.CarSharingStation -> R.string.proximity_mode_carsharing
        is ProximityFilters.Type.Park -> R.string.proximity_mode_park
        is ProximityFilters.Type.ParkAndRide -> R.string.proximity_mode_parkandride
        is ProximityFilters.Type.BikePark -> R.string.proximity_mode_bikepark
        is ProximityFilters.Type.RideSharingPark -> R.string.proximity_mode_ridesharingpark
        is ProximityFilters.Type.BikeRentalAgency -> R.string.proximity_mode_bikerentalagency
        is ProximityFilters.Type.SecureBikePark -> R.string.proximity_mode_securebikepark
        is ProximityFilters.Type.KickScooterStation -> R.string.proximity_mode_kickscooter
        is ProximityFilters.Type.RideSharingStation -> R.string.proximity_mode_ridesharingstation
        is ProximityFilters.Type.PointOfSale -> R.string.proximity_mode_pointofsale
        is ProximityFilters.Type.ChargingStation -> com.calberio.core.R.string.mode_charging_station
        is ProximityFilters.Type.RideSharingAd -> R.string.proximity_mode_ridesharing
        is ProximityFilters.Type.TodZone -> R.string.proximity_mode_tod
        is ProximityFilters.Type.DisruptionPlace -> R.string.proximity_mode_constructions
        is ProximityFilters.Type.PointOfInterest -> com.calberio.core.R.string.poi_places
    }
}

/**
 * Icons are drawn from two R classes: most from core, and the stop and ride-sharing ad icons from
 * com.is.android. StopArea and StopPoint share one icon, so changing that drawable changes both.
 */
@DrawableRes
fun ProximityFilters.Type.getIconRes(): Int {
    // FreeFloatingVehicle always gets the bike icon, whatever the instance holds, because only its
    // type is tested.
    return when (this) {
        is ProximityFilters.Type.FreeFloatingVehicle -> com.calberio.core.R.drawable.ic_mode_bike

        is ProximityFilters.Type.BikeSharingStation -> com.calberio.core.R.drawable.ic_mode_bikesharingstation
        is ProximityFilters.Type.StopArea -> com.`is`.android.R.drawable.ic_stoparea
        is ProximityFilters.Type.StopPoint -> com.`is`.android.R.drawable.ic_stoparea
        is ProximityFilters.Type.CarSharingStation -> com.calberio.core.R.drawable.ic_mode_carsharingstation
        is ProximityFilters.Type.Park -> com.calberio.core.R.drawable.ic_mode_park
        is ProximityFilters.Type.ParkAndRide -> com.calberio.core.R.drawable.ic_mode_parkandride
        is ProximityFilters.Type.BikePark -> com.calberio.core.R.drawable.ic_mode_bike_park
        is ProximityFilters.Type.RideSharingPark -> com.calberio.core.R.drawable.ic_mode_ride_sharing_park
        is ProximityFilters.Type.BikeRentalAgency -> com.calberio.core.R.drawable.ic_mode_bike_rental_agency
        is ProximityFilters.Type.SecureBikePark -> com.calberio.core.R.drawable.ic_mode_secure_bike_park
        is ProximityFilters.Type.KickScooterStation -> com.calberio.core.R.drawable.ic_kickscooter_station
        is ProximityFilters.Type.RideSharingStation -> com.calberio.core.R.drawable.ic_mode_ridesharing_station
        is ProximityFilters.Type.PointOfSale -> com.calberio.core.R.drawable.ic_point_of_sale_black_24dp
        is ProximityFilters.Type.RideSharingAd -> com.`is`.android.R.drawable.ic_ridesharing_car
        is ProximityFilters.Type.ChargingStation -> com.calberio.core.R.drawable.ic_mode_carsharingstation
        is ProximityFilters.Type.TodZone -> com.calberio.core.R.drawable.ic_mode_tod
        is ProximityFilters.Type.DisruptionPlace -> com.calberio.core.R.drawable.ic_medium_construction
        is ProximityFilters.Type.PointOfInterest -> com.calberio.core.R.drawable.ic_mode_place
    }
}

/**
 * Unlike the other two lookups, the result is nullable. StopArea, StopPoint and DisruptionPlace
 * have no colour, so callers must handle null, for example by skipping any tint, rather than
 * passing it where a colour id is required.
 */
@ColorRes
fun ProximityFilters.Type.getColorRes(): Int? {
    // Colours come mostly from the design module, but PointOfInterest's comes from core. The
    // @ColorRes annotation describes only the non-null results.
    return when (this) {
        is ProximityFilters.Type.FreeFloatingVehicle -> com.calberio.design.R.color.mode_bike

        is ProximityFilters.Type.BikeSharingStation -> com.calberio.design.R.color.mode_bikesharingstation
        is ProximityFilters.Type.StopArea -> null
        is ProximityFilters.Type.StopPoint -> null
        is ProximityFilters.Type.CarSharingStation -> com.calberio.design.R.color.mode_carsharingstation
        is ProximityFilters.Type.Park -> com.calberio.design.R.color.mode_park
        is ProximityFilters.Type.ParkAndRide -> com.calberio.design.R.color.mode_parkandride
        is ProximityFilters.Type.BikePark -> com.calberio.design.R.color.mode_bike_park
        is ProximityFilters.Type.RideSharingPark -> com.calberio.design.R.color.mode_ridesharing_park
        is ProximityFilters.Type.BikeRentalAgency -> com.calberio.design.R.color.mode_bike_rental_agency
        is ProximityFilters.Type.SecureBikePark -> com.calberio.design.R.color.mode_secure_bike_park
        is ProximityFilters.Type.KickScooterStation -> com.calberio.design.R.color.mode_kickscooter
        is ProximityFilters.Type.RideSharingStation -> com.calberio.design.R.color.mode_ridesharingstation
        is ProximityFilters.Type.PointOfSale -> com.calberio.design.R.color.poi_point_of_sale
        is ProximityFilters.Type.RideSharingAd -> com.calberio.design.R.color.mode_ridesharing
        is ProximityFilters.Type.ChargingStation -> com.calberio.design.R.color.mode_charging_station
        is ProximityFilters.Type.TodZone -> com.calberio.design.R.color.mode_tod
        is ProximityFilters.Type.DisruptionPlace -> null
        is ProximityFilters.Type.PointOfInterest -> com.calberio.core.R.color.poi_place
    }
}
