/*
 * Maps a ride-sharing station response onto Place.RideSharingStation, converts each line it
 * serves, and wires place actions to the station itself.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.calberio.webservice.core.data.LineResponse
import com.calberio.webservice.core.data.toLine

/**
 * id, lat, lon, name and address.nameWithCity are required and throw NullPointerException when
 * null. The station id is passed as both the action id and the parentId.
 */
fun RideSharingStationResponse.toRideSharingStation(): Place.RideSharingStation {
    return Place.RideSharingStation(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(lat!!, lon!!),
        distance = distance,
        name = name!!,
        // Lines that fail to convert are logged and skipped
        lines = lines.mapNotNull {
            try {
                it.toLine()
            } catch (e: Exception) {
                // Logs under LineResponse's simple name, or "Unknown" if it has none, together
                // with the raw line and the cause wrapped in a new Exception.
                Timber.parser(LineResponse::class.simpleName ?: "Unknown", it, Exception(e))
                // Returning null lets mapNotNull drop this line, so one malformed line leaves the
                // rest of the station's lines in place.
                null
            }
        },
        actions = actions.toPlaceTypeAction(
            parentId = id,
            id = id,
            brandId = operatorId,
            poi = Poi(
                name = name,
                latLng = LatLng(lat, lon),
                id = gisTypeId ?: id,
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.RIDESHARINGSTATION.mode,
                false,
                geo = LatLng(lat, lon),
            )
        ),
        description = description,
        operatorId = operatorId,
        address = address?.nameWithCity!!,
    )
}
