/*
 * The service zones of a brand (operator) of the network, each an outline on the map with its
 * name, type and colours; the around-me map draws them when a branded place is selected.
 */
package com.calberio.model.core.data.zone

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork

data class BrandServiceZones(
    val brandId: String?,
    val brand: AppNetwork.Operator?,
    val zones: List<Zone>
) {
    data class Zone(
        val id: String,
        val name: String?,
        val type: String?,
        val coordinates: List<LatLng>,
        val color: String?,
        val opacity: Float?
    )
}
