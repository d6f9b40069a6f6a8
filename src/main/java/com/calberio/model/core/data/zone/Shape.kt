/*
 * A map shape of a zone as the network describes it: a circle (geometries hold its centre's
 * latitude and longitude, radius in metres) or a polygon or polyline (each geometry an encoded
 * polyline string, one per part), with its fill and stroke style as received.
 */
package com.calberio.model.core.data.zone

import com.calberio.maps.model.LatLng

data class Shape(
    val type: Type,
    val geometries: List<String>,
    val fillColor: String?,
    val fillOpacity: String?,
    val strokeColor: String?,
    val strokeOpacity: String?,
    val strokeWeight: Int?,
    val radius: Double?,
) {
    enum class Type { Circle, Polygon, Polyline }

    /**
     * Decodes each geometry string with [decode], in order, so a shape of two parts gives two
     * point lists. A geometry that fails to decode throws to the caller.
     */
    fun decodeGeometries(decode: (String) -> List<LatLng>): List<List<LatLng>> =
        geometries.map(decode)
}
