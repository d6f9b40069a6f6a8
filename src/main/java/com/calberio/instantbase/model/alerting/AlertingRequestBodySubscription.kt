/*
 * One subscription change of an update request: what it applies to (line or sub-network id),
 * the action (add, update, delete, enable, disable), the status asked for and the time slots.
 * Callers fill a body with the schedules and the manager sets action, type and id.
 */
package com.calberio.instantbase.model.alerting

import com.google.gson.annotations.SerializedName

data class AlertingRequestBodySubscription(
    @SerializedName("id") var id: String? = null,
    @SerializedName("type") var type: AlertingSubscription.Type? = null,
    @SerializedName("status") var status: AlertingSubscription.Status? = null,
    @SerializedName("action") var action: AlertingSubscription.Action? = null,
    @SerializedName("schedules") var schedules: List<AlertingSchedule>? = null,
)
