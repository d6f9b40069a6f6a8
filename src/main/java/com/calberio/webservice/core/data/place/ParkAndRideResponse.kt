/*
 * Converts a park-and-ride web response into Place.ParkAndRide and builds its place actions from
 * the same id, operator and coordinates. The id, latitude, longitude and name are required, and a
 * null in any of them throws a NullPointerException.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * A missing capacity becomes -1 and a missing free-space count becomes 0. Availability is true
 * only when the raw value is exactly 1, so 0, 2 or null all give false.
 */
fun ParkAndRideResponse.toParkAndRide(): Place.ParkAndRide {
    return Place.ParkAndRide(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(lat!!, lon!!),
        distance = distance,
        name = name!!,
        operatorId = operatorId,
        actions = actions.toPlaceTypeAction(
            parentId = id,
            brandId = operatorId,
            poi = Poi(
                name = name,
                latLng = LatLng(lat, lon),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.PARKANDRIDE.mode,
                isFreeFloatingVehicle = false,
                geo = LatLng(lat, lon)
            )
        ),
        description = description,
        address = address,
        priceInfo = priceInfo,
        capacity = capacity ?: -1,
        capacityPrm = capacityPRM ?: -1,
        availability = availability == 1,
        availableParks = availableParks ?: 0,
        availableParksPrm = availableParksPRM ?: 0
    )
}
