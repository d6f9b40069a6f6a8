/*
 * The alerting subscriber as the service returns it after each change: its id and all of its
 * subscriptions.
 */
package com.calberio.instantbase.model.alerting

import com.google.gson.annotations.SerializedName

data class AlertingSubscriberResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("subscriptions") val subscriptions: List<AlertingSubscription> = emptyList(),
)
