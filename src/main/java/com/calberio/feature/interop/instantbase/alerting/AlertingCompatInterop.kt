/*
 * What the settings may ask of traffic alerting without depending on it: the id under which this
 * device is registered as a subscriber (null when it is not, or when alerting is off), and the
 * removal of that registration, on the server and on the device.
 */
package com.calberio.feature.interop.instantbase.alerting

interface AlertingCompatInterop {
    val subscriberId: String?

    suspend fun deleteSubscriberId()
}
