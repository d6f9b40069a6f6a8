/*
 * Maps a secure bike park response onto Place.SecureBikePark, with place actions keyed on the park
 * id and its coordinates.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Only id, lat, lon and name are required, and a missing one throws NullPointerException. parentId
 * is passed explicitly as null, and city and address stay nullable.
 */
fun SecureBikeParkResponse.toSecureBikePark(): Place.SecureBikePark {
    // Missing stand counts become -1, so an absent value stays distinct from a real zero: a null
    // availableStands yields -1, while 0 stays 0.
    return Place.SecureBikePark(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(lat!!, lon!!),
        distance = distance,
        name = name!!,
        operatorId = operatorId,
        actions = actions.toPlaceTypeAction(
            id = id,
            parentId = null,
            brandId = operatorId,
            poi = Poi(
                name = name,
                latLng = LatLng(lat, lon),
                id = gisTypeId ?: id,
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.SECUREBIKEPARK.mode,
                false,
                geo = LatLng(lat, lon),
            )
        ),
        description = description,
        city = city,
        secureBikeStands = secureBikeStands ?: -1,
        coveredBikeStands = coveredBikeStands ?: -1,
        availableStands = availableStands ?: -1,
        address = address,
    )
}
