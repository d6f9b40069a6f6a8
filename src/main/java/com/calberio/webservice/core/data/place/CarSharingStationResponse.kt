/*
 * Builds Place.CarSharingStation from a car sharing station response, together with its vehicles
 * and two action sets. Station-level fields come first and throw on a missing id, lat, lon or
 * name. Vehicles are converted one by one, with failures logged and skipped. A separate
 * vehiclesAction set is built for the station's vehicle list.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.sharedextensions.setNullIfBlank

/**
 * When availableVehicles is absent, it counts the raw vehicles list, including any vehicles later
 * dropped as malformed. For example, three vehicles with one blank id give availableVehicles 3 but
 * only two Vehicle entries. The station address goes through setNullIfBlank, while the Poi gets
 * the unfiltered address.
 */
fun CarSharingStationResponse.toCarSharingStation(): Place.CarSharingStation {
    // capacity and availableSpots use -1 when absent. The vehiclesAction tagging info is built
    // without a position, unlike the station actions.
    return Place.CarSharingStation(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(latitude = lat!!, longitude = lon!!),
        distance = distance,
        name = name!!,
        description = description,
        operatorId = operatorId,
        address = address.setNullIfBlank(),
        fare = fare,
        availableVehicles = availableVehicles ?: vehicles.size,
        actions = actions.toPlaceTypeAction(
            parentId = id,
            id = id,
            externalId = externalId,
            brandId = operatorId,
            poi = Poi(
                name = name,
                address = address,
                latLng = LatLng(latitude = lat!!, longitude = lon!!),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.CARSHARINGSTATION.mode,
                false,
                geo = LatLng(latitude = lat!!, longitude = lon!!)
            )
        ),
        vehicles = vehicles.mapNotNull { vehicle ->
            // Malformed vehicles are logged and skipped
            try {
                // id and name must still be non-null after setNullIfBlank, otherwise !! throws and
                // the vehicle is skipped. Seats default to 0, and price and currency stay null
                // when the vehicle has no price.
                Place.CarSharingStation.Vehicle(
                    id = vehicle.id.setNullIfBlank()!!,
                    label = vehicle.name.setNullIfBlank()!!,
                    category = vehicle.category.setNullIfBlank(),
                    brand = vehicle.brand.setNullIfBlank(),
                    model = vehicle.model.setNullIfBlank(),
                    seats = vehicle.seats ?: 0,
                    actions = vehicle.actions.toPlaceTypeAction(
                        parentId = id,
                        id = vehicle.id,
                        brandId = operatorId,
                        poi = Poi(
                            latLng = LatLng(latitude = lat!!, longitude = lon!!),
                            name = name
                        )
                    ),
                    distance = vehicle.distance,
                    range = vehicle.autonomy,
                    batteryLevel = vehicle.batteryLevel,
                    info = vehicle.info,
                    plate = vehicle.plate,
                    engineType = vehicle.engineType,
                    quoteId = vehicle.quoteId,
                    price = vehicle.price?.amount,
                    currency = vehicle.price?.currencyCode
                )
            } catch (e: Exception) {
                // Logs the failed vehicle response under the VehicleResponse class name, falling
                // back to Unknown.
                Timber.parser(
                    CarSharingStationResponse.VehicleResponse::class.simpleName ?: "Unknown",
                    vehicle,
                    Exception(e)
                )
                // mapNotNull filters out the null, so the station keeps only the vehicles that
                // converted fully.
                null
            }
        },
        vehiclesAction = vehiclesAction.toPlaceTypeAction(
            id = id,
            brandId = operatorId,
            poi = Poi(
                name = name,
                latLng = LatLng(latitude = lat!!, longitude = lon!!),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.CARSHARINGSTATION.mode,
                false
            )
        ),
        capacity = capacity ?: -1,
        availableSpots = availableSpots ?: -1
    )
}
