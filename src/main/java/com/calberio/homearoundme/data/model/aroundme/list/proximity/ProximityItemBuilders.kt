/*
 * Builders of the around-me list rows from the network's places, one per kind of place, as
 * toProximityItem calls them: each takes the place, the distance worked out by the caller (the
 * place's own distance wins when the server gives one), the operator found for the place, its
 * actions split into primary, secondaries and info, and the filter categories it falls in. Counts
 * the server leaves out stay -1 (unknown) as the places carry them.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import android.content.res.Resources
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place

/**
 * A distance from the server wins over the caller's: a place with 120 and a caller value of 150
 * gives 120, and a null place distance gives 150. In the actions triple, first is the primary
 * action, second the secondaries and third the info action. Only this builder and toPark pass
 * fetchedMoreInfo; the other rows start with the default false. Here availableVehicles becomes
 * vehicleCount and availableSpots becomes spotsCount.
 */
internal fun toCarSharingStation(
    place: Place.CarSharingStation,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
    fetchedMoreInfo: Boolean,
) = CarSharingStation(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    fetchedMoreInfo = fetchedMoreInfo,
    description = place.description,
    name = place.name,
    address = place.address,
    fare = place.fare,
    vehicleCount = place.availableVehicles,
    capacity = place.capacity,
    spotsCount = place.availableSpots,
)

/** The bike park's own description wins; without one, its capacity is told in words. */
internal fun toBikePark(
    place: Place.BikePark,
    resources: Resources,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = BikePark(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    brand = operator,
    categories = categories,
    description = place.description ?: place.capacity.takeIf { it >= 0 }?.let {
        // The capacity is passed twice: once to choose the plural form and once as the format
        // argument. A capacity of 8 gives the stand text for 8. A capacity of 0 is still told,
        // while -1 fails takeIf and leaves the description null.
        resources.getQuantityString(com.calberio.homearoundme.R.plurals.around_me_capacity_stand, it, it)
    },
    name = place.name,
    capacity = place.capacity,
)

/**
 * No mode is passed, so the row keeps BIKEPARK, and fetchedMoreInfo starts false.
 */
internal fun toBikeRentalAgency(
    place: Place.BikeRentalAgency,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = BikeRentalAgency(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    name = place.name,
    address = place.address,
    capacity = place.capacity,
)

/**
 * Every station built here starts as not a favourite. The place's ebikes field becomes eBikes; the
 * bike, stand and status fields are copied under the same names.
 */
internal fun toBikeSharingStation(
    place: Place.BikeSharingStation,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = BikeSharingStation(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    isAFavorite = false,
    name = place.name,
    capacity = place.capacity,
    stands = place.stands,
    bikes = place.bikes,
    eBikes = place.ebikes,
    mechanicalBikes = place.mechanicalBikes,
    status = place.status,
    fare = place.fare,
)

/**
 * vehicleCount becomes vehicles and availableDocksCount becomes availableDocks. The capacity is
 * copied unchanged.
 */
internal fun toKickScooterStation(
    place: Place.KickScooterStation,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = KickScooterStation(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    name = place.name,
    vehicles = place.vehicleCount,
    capacity = place.capacity,
    availableDocks = place.availableDocksCount,
)

/**
 * The place's availability becomes isAvailable, which Park checks before it shows free places. A
 * -1 count from the place stays -1 and hides its block.
 */
internal fun toPark(
    place: Place.Park,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
    fetchedMoreInfo: Boolean,
) = Park(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    fetchedMoreInfo = fetchedMoreInfo,
    description = place.description,
    name = place.name,
    address = place.address,
    priceInfo = place.priceInfo,
    capacity = place.capacity,
    capacityPrm = place.capacityPrm,
    isAvailable = place.availability,
    availableParks = place.availableParks,
    availableParksPrm = place.availableParksPrm,
)

/**
 * This has the same field mapping as toPark, but without a fetchedMoreInfo parameter, so each
 * park-and-ride row starts with it false.
 */
internal fun toParkAndRide(
    place: Place.ParkAndRide,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = ParkAndRide(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    name = place.name,
    address = place.address,
    priceInfo = place.priceInfo,
    capacity = place.capacity,
    capacityPrm = place.capacityPrm,
    isAvailable = place.availability,
    availableParks = place.availableParks,
    availableParksPrm = place.availableParksPrm,
)

/**
 * This row carries a city instead of an address. The remaining fields follow the same pattern as
 * the other builders.
 */
internal fun toRideSharingPark(
    place: Place.RideSharingPark,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = RideSharingPark(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    description = place.description,
    name = place.name,
    city = place.city,
    capacity = place.capacity,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
)

/**
 * The place's coveredBikeStands becomes the singular coveredBikeStand. availableStands and
 * secureBikeStands are copied under the same names.
 */
internal fun toSecureBikePark(
    place: Place.SecureBikePark,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = SecureBikePark(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    name = place.name,
    city = place.city,
    secureBikeStands = place.secureBikeStands,
    coveredBikeStand = place.coveredBikeStands,
    availableStands = place.availableStands,
    address = place.address,
)

/**
 * The mode comes from the place instead of a fixed default, and modeImageName is set to null. The
 * battery, autonomy, plate, fare and lock flags are copied unchanged.
 */
internal fun toFreeFloatingVehicle(
    place: Place.FreeFloatingVehicle,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = FreeFloatingVehicle(
    id = place.id,
    distance = place.distance ?: distance,
    latLng = place.latLng,
    brand = operator,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    mode = place.mode,
    modeImageName = null,
    name = place.name,
    city = place.city,
    address = place.address,
    batteryLevel = place.batteryLevel,
    autonomy = place.autonomy,
    plateNumber = place.plateNumber,
    fare = place.fare,
    isReserved = place.isReserved,
    isDisabled = place.isDisabled,
    isLocked = place.isLocked,
)
