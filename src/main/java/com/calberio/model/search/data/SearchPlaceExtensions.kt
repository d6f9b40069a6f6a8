/*
 * Conversions between a searched place and the point the rest of the app travels from or to: a
 * place gives its name, address details, id, server type and modes; a point (a place stored
 * elsewhere and changed on the server) gives back a place whose kind is read from its type (POI
 * for points of interest, an unknown type for an address). A point without an id cannot be kept
 * and throws.
 */
package com.calberio.model.search.data

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi

fun SearchPlace.toPoi(): Poi = Poi(
    name = name,
    city = city,
    postalCode = postalCode,
    address = address,
    latLng = latLng,
    id = id,
    type = type,
    inseeCode = inseeCode,
    modesEnum = modes
)

/**
 * The brand is the network's own when it has only one (a point does not say which brand runs it).
 */
fun Poi.toSearchPlace(brands: Map<String, AppNetwork.Operator>): SearchPlace {
    val key = type.uppercase().replace("_", "")
    val kind = if (key == "POI") SearchPlace.PlaceType.POINTOFINTEREST
    else SearchPlace.PlaceType.entries.firstOrNull { it.name.replace("_", "") == key } ?: SearchPlace.PlaceType.ADDRESS
    return SearchPlace(
        id = id!!,
        gisTypeId = null,
        name = name,
        city = city,
        postalCode = postalCode,
        latLng = latLng,
        type = type,
        modes = modesEnum.orEmpty(),
        place = kind,
        brand = brands.values.singleOrNull(),
        address = address,
        inseeCode = inseeCode
    )
}
