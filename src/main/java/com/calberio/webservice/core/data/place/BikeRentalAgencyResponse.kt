/*
 * Converts a bike rental agency response into Place.BikeRentalAgency, deriving the agency's
 * actions from its id, name and position.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Requires id, lat, lon, name and address, so a null in any of them throws NullPointerException,
 * and capacity falls back to -1. Actions get a POI whose geometry id is gisTypeId or else the
 * agency id, plus tagging info carrying the same position.
 */
fun BikeRentalAgencyResponse.toBikeRentalAgency(): Place.BikeRentalAgency {
    return Place.BikeRentalAgency(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(latitude = lat!!, longitude = lon!!),
        distance = distance,
        name = name!!,
        address = address!!,
        description = description,
        operatorId = operatorId,
        capacity = capacity ?: -1,
        actions = actions.toPlaceTypeAction(
            id = id,
            brandId = operatorId,
            poi = Poi(
                name = name,
                latLng = LatLng(latitude = lat!!, longitude = lon!!),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.BIKEPARK.mode,
                false,
                geo = LatLng(latitude = lat!!, longitude = lon!!)
            )
        )
    )
}
