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
    commercialId = gisTypeId,
    localization = LatLng(
        latitude = lat!!,
        longitude = lon!!
    ),
    distance = distance,
    label = name.orEmpty(),
    // Falls back to the stop area's actions when the stop point has none
    action = (actions.ifEmpty { null } ?: stopArea?.actions ?: emptyList()).toPlaceTypeAction(
        uid = id,
        fleet = operatorId,
        poi = Poi(
            label = name.orEmpty(),
            category = type ?: "ADDRESS",
            localization = LatLng(
                latitude = lat,
                longitude = lon
            ),
            address = gisTypeId ?: id
        )
    ),
    description = description,
    fleet = operatorId,
    icon = this.modes.firstOrNull()?.let { Modes.fromEnumNullable(it) },
    addressNumber = city,
    addressStreet = address,
    codes = codes.mapNotNull {
        try {
            // A code missing its type or value throws here, so only that code is skipped.
            Code(it.type!!, it.value!!)
        } catch (exception: Exception) {
            Timber.parser(
                type = CodeResponse::class.simpleName ?: "Unknown",
                value = it,
                exception = Exception(exception)
            )
            // Returning null makes mapNotNull drop the entry; for example, three codes with one
            // lacking a value yield two Codes.
            null
        }
    },
    stopArea = stopArea?.toStopArea(),
    audioInformation = audioInformation,
    visualInformation = visualInformation,
    haselevator = haselevator,
    wheelchairBoarding = wheelchairBoarding,
    extid = extid,
    type = type,
    lines = lines.mapNotNull {
        try {
            // Any exception while converting one line is caught, so a bad line removes only
            // itself.
            it.toLine()
        } catch (exception: Exception) {
            Timber.parser(
                type = LineResponse::class.simpleName ?: "Unknown",
                value = it,
                exception = Exception(exception)
            )
            null
        }
    },
    oppositeStopPoint = oppositeStopPoint?.toStopPoint(),
)
