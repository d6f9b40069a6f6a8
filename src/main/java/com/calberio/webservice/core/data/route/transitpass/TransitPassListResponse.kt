/*
 * The transit passes of the network, each with its name, description, the modes and the
 * operators it is valid on.
 */
package com.calberio.webservice.core.data.route.transitpass

import com.google.gson.annotations.SerializedName

data class TransitPassListResponse(
    @SerializedName("transitPasses") val transitPasses: List<TransitPassResponse> = emptyList()
)

data class TransitPassResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("modes") val modes: List<String> = emptyList(),
    @SerializedName("operatorIds") val operatorIds: List<String> = emptyList()
)
