/*
 * Maps a disruption-place response and its map shapes into an AroundMeZone.DisruptionPlace. The
 * distance is passed in by the caller rather than read from the response. A missing id, title, lat
 * or lon throws, while a shape that fails to convert is logged and left out of listOfSimpleShapes.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.zone.AroundMeZone
import com.calberio.model.core.data.zone.Shape
import com.calberio.webservice.actions.data.toPlaceTypeAction
import java.util.Locale

internal fun DisruptionPlaceResponse.toDisruptionPlace(distance: Int) = AroundMeZone.DisruptionPlace(
    id = id!!,
    title = title!!,
    coordinates = LatLng(lat!!, lon!!),
    infoUrl = infoUrl,
    resume = resume,
    actions = actions.toPlaceTypeAction(),
    startDateAsString = startDate,
    distances = distance,
    listOfSimpleShapes = shapes.mapNotNull { shape ->
        try {
            shape.toShape()
        } catch (e: Exception) {
            Timber.parser(WsShapeResponse::class.simpleName ?: "Unknown", shape, Exception(e))
            null
        }
    }
)

/**
 * The type is lowercased before matching, so "Circle" and "CIRCLE" both give Circle. Any other
 * type throws through error(), which toDisruptionPlace catches to drop that one shape.
 */
internal fun WsShapeResponse.toShape() = Shape(
    type = when (type.lowercase(Locale.ROOT)) {
        "circle" -> Shape.Type.Circle
        "polygon" -> Shape.Type.Polygon
        "polyline" -> Shape.Type.Polyline
        else -> error("Cannot parse a shape of type $type. Not implemented yet")
    },
    geometries = geometries,
    fillColor = fillColor,
    fillOpacity = fillOpacity,
    strokeColor = strokeColor,
    strokeOpacity = strokeOpacity,
    strokeWeight = strokeWeight,
    radius = radius
)
