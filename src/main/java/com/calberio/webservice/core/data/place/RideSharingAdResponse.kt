/*
 * Maps a ride-sharing ad response onto the domain Place.RideSharingAd, and builds its place
 * actions from the ad's departure point, the driver alias and the destination id.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Throws NullPointerException when id, from, its coordinates, city, name or id, user alias, to,
 * its city or name, duration or walkDuration is missing. Once from?.lat!! and user?.alias!!
 * succeed, from and user are smart-cast to non-null, so the later plain dot accesses on them
 * compile.
 */
fun RideSharingAdResponse.toRideSharingAd(): Place.RideSharingAd {
    return Place.RideSharingAd(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(from?.lat!!, from.lon!!),
        distance = distance,
        alias = user?.alias!!,
        userImageUrl = user.imageUrl,
        startCity = from.city!!,
        endCity = to?.city!!,
        startName = from.name!!,
        endName = to.name!!,
        duration = duration!!,
        walkDuration = walkDuration!!,
        operatorId = operatorId,
        nextDepartureDate = nextDepartureDate,
        description = description,
        actions = actions.toPlaceTypeAction(
            id = to.id,
            parentId = id,
            brandId = operatorId,
            poi = Poi(
                name = user.alias,
                latLng = LatLng(from.lat, from.lon),
                id = from.id!!,
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.RIDESHARINGAD.mode,
                false,
            )
        ),
    )
}
