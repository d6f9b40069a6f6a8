/*
 * Push messaging as the app uses it: subscribe to and leave topics, and read this device's push
 * token (suspending until the messaging service answers).
 */
package com.calberio.messaging

interface Messaging {
    fun subscribeToTopic(topic: String)
    fun unsubscribeFromTopic(topic: String)
    suspend fun getToken(): String
}
