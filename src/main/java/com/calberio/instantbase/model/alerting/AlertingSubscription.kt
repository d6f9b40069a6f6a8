/*
 * One subscription of the device's alerting subscriber, as the alerting service returns it: a line
 * (with the time slots it is watched in) or a sub-network, enabled or not. Type, Status and Action
 * are the values the service exchanges; Action only appears in update requests.
 */
package com.calberio.instantbase.model.alerting

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName

data class AlertingSubscription(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: Type,
    @SerializedName("status") val status: Status = Status.ENABLED,
    @SerializedName("line") val line: Line? = null,
    @SerializedName("schedules") val schedules: List<AlertingSchedule>? = null,
) {
    enum class Type { LINE, SUB_NETWORK }

    enum class Status { ENABLED, DISABLED }

    enum class Action { ADD, UPDATE, DELETE, ENABLE, DISABLE }
}
