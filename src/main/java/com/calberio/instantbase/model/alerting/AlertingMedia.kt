/*
 * Where the alerts of a subscriber go: the device's push token, and the ids other push libraries
 * know the device by.
 */
package com.calberio.instantbase.model.alerting

import com.google.gson.annotations.SerializedName

data class AlertingMedia(
    @SerializedName("token") val token: String?,
    @SerializedName("externalLibsId") val externalLibsId: Map<String, String> = emptyMap(),
)
