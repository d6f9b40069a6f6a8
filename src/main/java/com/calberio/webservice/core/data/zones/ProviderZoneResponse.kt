/*
 * The service zones of one brand (operator) as InstantCore V3 sends them: each zone's id, name,
 * type, its outline as an encoded polyline, its colour and opacity. toBrandServiceZone decodes the
 * outlines and attaches the brand found in the network's brands.
 */
package com.calberio.webservice.core.data.zones

import com.calberio.maps.PolyUtil
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.zone.BrandServiceZones
import com.google.gson.annotations.SerializedName

data class ProviderZoneResponse(
    @SerializedName("brandId") val brandId: String? = null,
    @SerializedName("zones") val zones: List<ZoneResponse> = emptyList()
) {
    data class ZoneResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("geometry") val geometry: String? = null,
        @SerializedName("color") val color: String? = null,
        @SerializedName("opacity") val opacity: Float? = null
    )
}

/**
 * A zone without an id or an outline is dropped; an outline that cannot be decoded is dropped too.
 * The brand is null when the network does not list the answer's brand id.
 */
fun ProviderZoneResponse.toBrandServiceZone(brands: Map<String, AppNetwork.Operator>) = BrandServiceZones(
    brandId = brandId,
    brand = brandId?.let { brands[it] },
    zones = zones.mapNotNull { zone ->
        val id = zone.id ?: return@mapNotNull null
        val outline = zone.geometry?.let { runCatching { PolyUtil.decode(it) }.getOrNull() }
            ?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
        BrandServiceZones.Zone(
            id = id,
            name = zone.name,
            type = zone.type,
            coordinates = outline,
            color = zone.color,
            opacity = zone.opacity
        )
    }
)
