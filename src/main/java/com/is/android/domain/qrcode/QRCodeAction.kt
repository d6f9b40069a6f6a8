/*
 * What a scanned QR code asks for: action names the kind ("STOPPOINTS_ID_SCHEDULES" opens the next
 * departures of stopPointId, "WEB" opens url, any other the next departures of stopAreaId).
 */
package com.`is`.android.domain.qrcode

import com.google.gson.annotations.SerializedName

data class QRCodeAction(
    @SerializedName("action") val action: String,
    @SerializedName("stopPointId") val stopPointId: String? = null,
    @SerializedName("stopAreaId") val stopAreaId: String? = null,
    @SerializedName("url") val url: String? = null,
)
