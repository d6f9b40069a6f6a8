/*
 * A disruption as InstantCore sends it with next departures and traffic information: what
 * happens (title, message, category, criticity), when it was issued and when it applies, whether
 * it is current, and the lines and stop areas it touches.
 */
package com.calberio.webservice.core.data

import com.google.gson.annotations.SerializedName

data class DisruptionResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("criticity") val criticity: String? = null,
    @SerializedName("issued") val issued: String? = null,
    @SerializedName("updateDate") val updateDate: String? = null,
    @SerializedName("startValidity") val startValidity: String? = null,
    @SerializedName("endValidity") val endValidity: String? = null,
    @SerializedName("isCurrent") val isCurrent: Boolean? = null,
    @SerializedName("lineIds") val lineIds: List<String> = emptyList(),
    @SerializedName("stopAreaIds") val stopAreaIds: List<String> = emptyList(),
    @SerializedName("lines") val lines: List<LineResponse> = emptyList()
)
