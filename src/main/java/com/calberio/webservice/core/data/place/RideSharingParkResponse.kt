/*
 * Maps a ride-sharing park response onto Place.RideSharingPark, and attaches place actions that
 * point back at the park by its id and coordinates.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Throws NullPointerException if id, lat, lon, name, city or capacity is absent. The action Poi
 * falls back to id when gisTypeId is null, and TaggingInfo also carries the park's position.
 */
fun RideSharingParkResponse.toRideSharingPark(): Place.RideSharingPark {
    return Place.RideSharingPark(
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
                id = gisTypeId ?: id,
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.RSP.mode,
                false,
                geo = LatLng(lat, lon),
            )
        ),
        description = description,
        city = city!!,
        capacity = capacity!!,
    )
}
