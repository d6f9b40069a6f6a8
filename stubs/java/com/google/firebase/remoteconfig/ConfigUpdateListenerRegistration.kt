/*
 * Stand-in for Remote Config's listener registration (firebase-config is not served): remove
 * stops the listener.
 */
package com.google.firebase.remoteconfig

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
