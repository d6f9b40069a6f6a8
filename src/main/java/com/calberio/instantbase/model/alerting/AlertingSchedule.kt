/*
 * A time slot of a line subscription ("HH:mm" to "HH:mm") in which the line's disruptions are
 * pushed; a new subscription watches the morning and the evening rush hours.
 */
package com.calberio.instantbase.model.alerting

import com.google.gson.annotations.SerializedName

data class AlertingSchedule(
    @SerializedName("startTime") var startTime: String? = null,
    @SerializedName("endTime") var endTime: String? = null,
) {
    fun setDefaultValuesMorning() {
        startTime = MORNING_START
        endTime = MORNING_END
    }

    fun setDefaultValuesAfternoon() {
        startTime = EVENING_START
        endTime = EVENING_END
    }

    private companion object {
        const val MORNING_START = "07:00"
        const val MORNING_END = "09:30"
        const val EVENING_START = "16:30"
        const val EVENING_END = "19:00"
    }
}
