/*
 * One group of network plans as InstantCore V3 lists them: the group's id and name and its plans,
 * each with its id, name, download address, file format and date of last change.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.google.gson.annotations.SerializedName

data class NetworkPlanListResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("maps") val maps: List<NetworkPlanResponse> = emptyList()
) {
    data class NetworkPlanResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("format") val format: String? = null,
        @SerializedName("updateDate") val updateDate: String? = null
    )
}
