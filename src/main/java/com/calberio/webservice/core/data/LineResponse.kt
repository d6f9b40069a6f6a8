/*
 * Holds one transit line as decoded from JSON by Gson, with each property bound to a key through
 * its SerializedName annotation. Scalar values are nullable and default to null, and most
 * collections default to an empty list, so a payload that leaves out a key still decodes. The
 * class has no logic of its own beyond pairing the X account with its address; it only nests the
 * other response types named in its properties.
 */
package com.calberio.webservice.core.data

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.actions.data.ActionResponse
import com.calberio.model.core.data.transport.XLineInfos

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson can use it to start from these defaults before copying in the keys that are present. The
 * stopPointsMinimal property reads the "stopPoints" key. The directions list is the only list that
 * is typed nullable.
 */
public data class LineResponse(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("lName")
    val lName: String? = null,

    @SerializedName("sName")
    val sName: String? = null,

    @SerializedName("imageTimestamp")
    val imageTimestamp: String? = null,

    @SerializedName("imageName")
    val imageName: String? = null,

    @SerializedName("operatorId")
    val operatorId: String? = null,

    @SerializedName("codes")
    val codes: List<CodeResponse> = listOf(),

    @SerializedName("color")
    val color: String? = null,

    @SerializedName("textColor")
    val textColor: String? = null,

    @SerializedName("extId1")
    val extId1: String? = null,

    @SerializedName("favoriteModes")
    val favoriteModes: List<String> = listOf(),

    @SerializedName("mobilityFacilities")
    val mobilityFacilities: MobilityFacilitiesResponse? = null,

    @SerializedName("mode")
    val mode: String? = null,

    @SerializedName("scheduleSearchMode")
    val scheduleSearchMode: String? = null,

    @SerializedName("scheduleSearchModes")
    val scheduleSearchModes: List<String> = listOf(),

    @SerializedName("actions")
    val actions: List<ActionResponse> = listOf(),

    @SerializedName("hasCurrentDisruptions")
    val hasCurrentDisruptions: Boolean? = null,

    @SerializedName("disruptions")
    val disruptions: DisruptionListInfoResponse? = null,

    @SerializedName("hasTwitter")
    val hasTwitter: Boolean? = null,

    @SerializedName("xAccount")
    val xAccount: String? = null,

    @SerializedName("xUrl")
    val xUrl: String? = null,

    @SerializedName("hasVehicleMonitoring")
    val hasVehicleMonitoring: Boolean? = null,

    @SerializedName("directions")
    val directions: List<DirectionResponse>? = listOf(),

    @SerializedName("stopPoints")
    val stopPointsMinimal: List<StopPointMinimalResponse> = listOf(),

    @SerializedName("mapFiles")
    val mapFiles: List<LineFileResponse> = listOf(),

    @SerializedName("scheduleFiles")
    val scheduleFiles: List<LineFileResponse> = listOf(),

    @SerializedName("subNetwork")
    val subNetwork: SubNetworkResponse? = null,

    @SerializedName("scholar")
    val scholar: Int? = null
) {
    /** The line's X (ex-Twitter) account and address, when the answer gives both. */
    val xLineInfos: XLineInfos?
        get() = xUrl?.let { url -> xAccount?.let { XLineInfos(xUrl = url, xAccount = it) } }
}
