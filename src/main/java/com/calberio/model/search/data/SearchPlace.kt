/*
 * A place found by the place search or kept in its history: ids (its own, its GIS id and the POI it
 * is linked to), name, city, postal code, address and INSEE code, position, the server's type
 * string and its kind (PlaceType), the modes, commercial modes and lines that serve it and the brand that runs it.
 */
package com.calberio.model.search.data

import com.calberio.ktulu.schedules.model.CommercialMode
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes

data class SearchPlace(
    val id: String,
    val gisTypeId: String?,
    val name: String,
    val city: String?,
    val postalCode: String?,
    val latLng: LatLng,
    val type: String,
    val subCategoryId: String? = null,
    val modes: List<Modes> = emptyList(),
    val place: PlaceType,
    val brand: AppNetwork.Operator? = null,
    val lines: List<Line> = emptyList(),
    val address: String? = null,
    val linkedPoiId: String? = null,
    val inseeCode: String? = null,
    val commercialModes: List<CommercialMode> = emptyList(),
) {
    /** The kinds of place the search gives, by the names the server uses. */
    enum class PlaceType {
        ADDRESS, CITY, STOPAREA, STOPPLACE, POINTOFINTEREST, PARK, PARKANDRIDE, BIKESHARINGSTATION,
        CARSHARING, RIDESHARINGPARK, POINTOFSALE, COMPANY, COMPANYPLACE, SITE, EXTERNAL, EXTERNAL_LOCATION
    }
}
