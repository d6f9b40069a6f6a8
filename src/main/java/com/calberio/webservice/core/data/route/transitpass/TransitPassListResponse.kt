/*
 * The transit passes of the network as InstantCore V3 sends them: a public-transport tree and a
 * mobility-service tree, each set with its name, level, whether it shows as its own row, an
 * information link, its sub-categories and its passes (whether the signed-in user holds each).
 * toTransitPasses maps them to the model; a set without a name or a pass without an id is dropped.
 */
package com.calberio.webservice.core.data.route.transitpass

import com.calberio.model.route.transitpass.TransitPass
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.model.route.transitpass.TransitPasses
import com.google.gson.annotations.SerializedName

data class TransitPassListResponse(
    @SerializedName("publicTransit") val publicTransit: TransitPassSetResponse? = null,
    @SerializedName("msp") val msp: TransitPassSetResponse? = null
)

data class TransitPassSetResponse(
    @SerializedName("name") val name: String? = null,
    @SerializedName("level") val level: Int = 0,
    @SerializedName("display") val display: Boolean = false,
    @SerializedName("informationLink") val informationLink: String? = null,
    @SerializedName("categories") val categories: List<TransitPassSetResponse> = emptyList(),
    @SerializedName("items") val items: List<TransitPassResponse> = emptyList()
)

data class TransitPassResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("informationLink") val informationLink: String? = null
)

fun TransitPassListResponse.toTransitPasses() = TransitPasses(
    publicTransit = publicTransit?.toTransitPassSet(),
    msp = msp?.toTransitPassSet()
)

private fun TransitPassSetResponse.toTransitPassSet(): TransitPassSet? = name?.let { name ->
    TransitPassSet(
        name = name,
        level = level,
        display = display,
        informationLink = informationLink,
        categories = categories.mapNotNull { it.toTransitPassSet() },
        items = items.mapNotNull { item ->
            item.id?.let { id ->
                TransitPass(id = id, name = item.name, operatorId = item.operatorId, mode = item.mode,
                    enabled = item.enabled, informationLink = item.informationLink)
            }
        }
    )
}
