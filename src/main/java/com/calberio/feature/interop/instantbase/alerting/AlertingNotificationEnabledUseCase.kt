/*
 * Tells whether traffic alerts are on for a line: among the user's alert subscriptions (the lines
 * with their alert schedules), the line is covered when its subscription has at least one
 * schedule.
 */
package com.calberio.feature.interop.instantbase.alerting

import com.calberio.instantbase.model.alerting.AlertingLineSchedules

class AlertingNotificationEnabledUseCase {

    operator fun invoke(subscriptionSchedules: List<AlertingLineSchedules>, lineId: String): Boolean =
        subscriptionSchedules.any { it.line.id == lineId && it.schedules.isNotEmpty() }
}
