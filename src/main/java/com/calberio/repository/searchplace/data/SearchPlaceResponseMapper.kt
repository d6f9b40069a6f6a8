/*
 * Maps a place of the search answer onto SearchPlace: id, name, position and a known kind are
 * required (a place without them is dropped), the brand is looked up among the network's brands,
 * and modes, commercial modes or lines that cannot be read are left out.
 */
package com.calberio.repository.searchplace.data

import com.calberio.ktulu.schedules.model.CommercialMode
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.api.SearchPlaceResponse
import com.calberio.webservice.core.data.toLine

internal fun SearchPlaceResponse.toSearchPlace(brands: Map<String, AppNetwork.Operator>): SearchPlace? {
    val kind = SearchPlace.PlaceType.entries.firstOrNull { it.name == placeType ?: type } ?: return null
    return SearchPlace(
        id = id ?: return null,
        gisTypeId = gisTypeId,
        name = name ?: return null,
        city = city,
        postalCode = postalCode,
        latLng = LatLng(lat ?: return null, lon ?: return null),
        type = type ?: kind.name,
        subCategoryId = subCategoryId,
        modes = modes.mapNotNull { runCatching { Modes.fromEnumNullable(it) }.getOrNull() },
        place = kind,
        brand = operatorId?.let { brands[it] },
        lines = lines.mapNotNull { runCatching { it.toLine() }.getOrNull() },
        address = address,
        linkedPoiId = linkedPoiId,
        inseeCode = inseeCode,
        commercialModes = commercialModes.mapNotNull { mode -> CommercialMode(mode.id ?: return@mapNotNull null, mode.name ?: mode.id) }
    )
}
