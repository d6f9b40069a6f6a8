/*
 * Stand-in for Remote Config's real-time update listener (firebase-config is not served).
 */
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}
