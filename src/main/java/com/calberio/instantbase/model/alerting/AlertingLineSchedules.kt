/*
 * A subscribed line with the time slots it is watched in.
 */
package com.calberio.instantbase.model.alerting

import com.calberio.instantbase.model.line.Line

data class AlertingLineSchedules(
    val line: Line,
    val schedules: List<AlertingSchedule>,
)
