/*
 * Maps a park web response onto Place.Park the same way the park-and-ride converter does. It
 * differs only in the target type and in tagging its actions with the PARK mode.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Throws a NullPointerException when id, lat, lon or name is null. The Poi gisId falls back to id
 * when gisTypeId is missing. A missing capacity becomes -1, missing free counts become 0, and
 * availability is true only for the value 1.
 */
fun ParkResponse.toPark(): Place.Park = Place.Park(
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
            mode = Modes.PARK.mode,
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
