/*
 * Converts a point-of-sale web response into Place.PointOfSale. It carries the opening hours and
 * the products of its sales and after-sales services alongside the shared place fields and
 * actions.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * Opening hours default to an empty list. Each service list is reduced to its product values and
 * is empty when services or the list itself is absent.
 */
fun PointOfSaleResponse.toPointOfSale(): Place.PointOfSale {
    // Unlike the park converters, the action Poi here also carries the address. The id, lat, lon
    // and name must be non-null or the call throws.
    return Place.PointOfSale(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(lat!!, lon!!),
        distance = distance,
        name = name!!,
        actions = actions.toPlaceTypeAction(
            parentId = id,
            brandId = operatorId,
            poi = Poi(
                name = name,
                address = address,
                latLng = LatLng(lat, lon),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.POINTOFSALE.mode,
                isFreeFloatingVehicle = false,
                geo = LatLng(lat, lon)
            )
        ),
        description = description,
        operatorId = operatorId,
        address = address,
        info = info,
        hours = hours ?: emptyList(),
        productVente = services?.ventes?.map { it.product } ?: emptyList(),
        productSav = services?.sav?.map { it.product } ?: emptyList()
    )
}
