/*
 * Converts a deserialized stop point response into the domain Place.StopPoint, recursively
 * converting its stop area, lines and opposite stop point. id, lat and lon are required and are
 * forced non-null. Malformed code or line entries are logged through Timber.parser and dropped, so
 * the rest of the list is kept.
 */
package com.calberio.webservice.core.data

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Code
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Throws NullPointerException when id, lat or lon is null. The POI category defaults to ADDRESS,
 * and its address uses gisTypeId, else id.
 */
fun StopPointResponse.toStopPoint(): Place.StopPoint = Place.StopPoint(
    id = id!!,
    gisTypeId = gisTypeId,
    latLng = LatLng(
        latitude = lat!!,
        longitude = lon!!
    ),
    distance = distance,
    name = name.orEmpty(),
    // Falls back to the stop area's actions when the stop point has none
    actions = (actions.ifEmpty { null } ?: stopArea?.actions ?: emptyList()).toPlaceTypeAction(
        id = id,
        brandId = operatorId,
        poi = Poi(
            name = name.orEmpty(),
            type = type ?: "ADDRESS",
            latLng = LatLng(
                latitude = lat,
                longitude = lon
            ),
            id = gisTypeId ?: id
        )
    ),
    description = description,
    operatorId = operatorId,
    mode = this.modes.firstOrNull()?.let { Modes.fromEnumNullable(it) },
    city = city,
    address = address,
    codes = codes.mapNotNull {
        try {
            // A code missing its type or value throws here, so only that code is skipped.
            Code(it.type!!, it.value!!)
        } catch (exception: Exception) {
            Timber.parser(
                clazz = CodeResponse::class.simpleName ?: "Unknown",
                data = it,
                error = Exception(exception)
            )
            // Returning null makes mapNotNull drop the entry; for example, three codes with one
            // lacking a value yield two Codes.
            null
        }
    },
    stopArea = stopArea?.toStopArea(),
    audioInformation = audioInformation,
    visualInformation = visualInformation,
    hasElevator = haselevator,
    wheelchairBoarding = wheelchairBoarding,
    extId = extid,
    type = type,
    lines = lines.mapNotNull {
        try {
            // Any exception while converting one line is caught, so a bad line removes only
            // itself.
            it.toLine()
        } catch (exception: Exception) {
            Timber.parser(
                clazz = LineResponse::class.simpleName ?: "Unknown",
                data = it,
                error = Exception(exception)
            )
            null
        }
    },
    oppositeStopPoint = oppositeStopPoint?.toStopPoint(),
)
