/*
 * Body sent to create or change an alerting subscriber: its push media (creation, token change)
 * and the subscription changes to apply, each with its action.
 */
package com.calberio.instantbase.model.alerting

import com.google.gson.annotations.SerializedName

data class AlertingRequestBody(
    @SerializedName("media") val media: AlertingMedia? = null,
    @SerializedName("subscriptions") val subscriptions: List<AlertingRequestBodySubscription>? = null,
)
