/*
 * What is left of a line's traffic-alert subscription after a time slot is removed: some slots
 * still watched (Active), or none (None).
 */
package com.calberio.feature.interop.instantbase.alerting

sealed class LineSubscriptionsStatus {
    object Active : LineSubscriptionsStatus()
    object None : LineSubscriptionsStatus()
}
