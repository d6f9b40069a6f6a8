/*
 * Returned when the alerting service no longer knew the device's subscriber: a new subscriber was
 * registered in its place, so the change may be made again.
 */
package com.`is`.android.domain.alerting

class SubscriberNotFoundException(message: String) : Exception(message)
