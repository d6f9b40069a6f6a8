/*
 * The user's road-traffic alert themes as InstantCore V3 reads and writes them: the answer lists
 * every theme with its label and whether the user follows it; the request sends the themes to
 * follow. toTrafficInfoSubscriptions and toRoadTrafficAlertRequest map them from and to the model.
 */
package com.calberio.webservice.core.data.roadalerts

import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription
import com.google.gson.annotations.SerializedName

data class RoadTrafficAlertResponse(
    @SerializedName("alerts") val alerts: List<Alert> = emptyList()
) {
    data class Alert(
        @SerializedName("themeKey") val themeKey: String? = null,
        @SerializedName("themeLabel") val themeLabel: String? = null,
        @SerializedName("enabled") val enabled: Boolean = false
    )
}

data class RoadTrafficAlertRequest(
    @SerializedName("alerts") val alerts: List<Alert>
) {
    data class Alert(
        @SerializedName("themeKey") val themeKey: String,
        @SerializedName("enabled") val enabled: Boolean
    )
}

/** Themes without a key are dropped; a theme without a label shows its key. */
fun RoadTrafficAlertResponse.toTrafficInfoSubscriptions(): List<TrafficInfoSubscription.Alert> =
    alerts.mapNotNull { alert ->
        alert.themeKey?.let { key ->
            TrafficInfoSubscription.Alert(themeKey = key, themeLabel = alert.themeLabel ?: key, enabled = alert.enabled)
        }
    }

fun List<TrafficInfoSubscription.Alert>.toRoadTrafficAlertRequest() =
    RoadTrafficAlertRequest(alerts = map { RoadTrafficAlertRequest.Alert(themeKey = it.themeKey, enabled = it.enabled) })
