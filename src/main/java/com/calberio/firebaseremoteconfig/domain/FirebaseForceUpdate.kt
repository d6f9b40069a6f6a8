/*
 * Publishes a remote config boolean as a StateFlow that callers observe to decide whether to force
 * an app update. The constructor seeds the flow from the currently active config, then registers a
 * real-time listener. When an update touches the force-update key, fetched values are activated
 * and the flow is re-read from the active config. The flow is the only shared state, written in
 * init and in the activation success callback.
 */
package com.calberio.firebaseremoteconfig.domain

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.calberio.log.Timber

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FirebaseForceUpdate(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
) {
    private val forceUpdateKey = "ANDROID_FORCE_UPDATE"

    private val _showForceUpdate = MutableStateFlow(false)
    val showForceUpdate: StateFlow<Boolean>
        get() = _showForceUpdate

    init {
        // getBoolean reads only activated values and yields false when the key has no value, so
        // the flow starts false until a true value is active.
        val displayForceUpdate = firebaseRemoteConfig.getBoolean(forceUpdateKey)
        Timber.d("displayForceUpdate initial: $displayForceUpdate")
        _showForceUpdate.value = displayForceUpdate

        firebaseRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(update: ConfigUpdate) {
                if (update.updatedKeys.contains(forceUpdateKey)) {
                    // Real-time updates are only fetched, not applied, so activate must succeed
                    // before getBoolean returns the new value; failures leave the flow unchanged.
                    val firebaseRemoteConfigTask = firebaseRemoteConfig.activate()
                    firebaseRemoteConfigTask.addOnSuccessListener {
                        val updateVersion = firebaseRemoteConfig.getBoolean(forceUpdateKey)
                        Timber.d("Received a force update value update: $updateVersion")
                        _showForceUpdate.value = updateVersion
                    }.addOnFailureListener {
                        Timber.i("Something went wrong when activate Firebase remote config")
                    }
                }
            }

            override fun onError(err: FirebaseRemoteConfigException) {
                Timber.d("Error while updating force update:", err)
            }
        })
    }
}
