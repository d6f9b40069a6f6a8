/*
 * Maps a bike park web-service response onto the Place.BikePark model, building its place actions
 * from the same id, name and coordinates.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Throws NullPointerException when id, lat, lon or name is missing, while a missing capacity
 * becomes -1. The action POI uses gisTypeId as its geometry id and falls back to the park id when
 * that is null.
 */
fun BikeParkResponse.toBikePark(): Place.BikePark {
    return Place.BikePark(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(latitude = lat!!, longitude = lon!!),
        distance = distance,
        capacity = capacity ?: -1,
        name = name!!,
        description = description,
        operatorId = operatorId,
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
