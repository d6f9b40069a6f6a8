/*
 * What other features may ask of the alerting manager: make sure this device is registered as a
 * subscriber of traffic alerts, so that line subscriptions can be attached to it. The answer
 * carries the subscriber id.
 */
package com.calberio.feature.interop.instantbase.alerting

import com.calberio.core.utilities.result.Result

interface AlertingManagerInterop {
    suspend fun createSubscriber(): Result<String>
}
