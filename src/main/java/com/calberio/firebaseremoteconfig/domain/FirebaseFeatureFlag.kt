/*
 * Serves boolean feature flags from Firebase Remote Config, both as one-off reads and as flows
 * that emit again when remote values change. Each config key has a counter flow. A startup
 * coroutine fetches and activates the config, registers counters for all known keys and then
 * listens for real-time updates, bumping a key's counter after each activation. Live readers map
 * each counter value to a fresh read of the flag.
 */
package com.calberio.firebaseremoteconfig.domain

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.calberio.feature.interop.flag.BooleanFeatureFlag
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.firebaseremoteconfig.R
import com.calberio.firebaseremoteconfig.domain.usecases.BooleanFeatureFlagsUseCase
import com.calberio.log.Timber
import com.calberio.sdk.result.CoroutinesDispatcherProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.asDeferred

class FirebaseFeatureFlag(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val booleanFeatureFlagsUseCase: BooleanFeatureFlagsUseCase,
    dispatchers: CoroutinesDispatcherProvider
) : FeatureFlagSource {

    /**
     * Only a change in a counter's value matters, because a StateFlow skips values equal to its
     * current one, so each bump is a new number.
     */
    private val reemitFor = mutableMapOf<String, MutableStateFlow<Int>>()

    init {
        CoroutineScope(dispatchers.io).launch {
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            try {
                // If fetch or activation fails, the error is only logged and the flags keep
                // whatever values the config already holds.
                firebaseRemoteConfig.fetchAndActivate().asDeferred().await()
            } catch (e: Exception) {
                Timber.i("Something went wrong when fetch and activate Firebase remote config")
            }
            //register key for real-time config
            firebaseRemoteConfig.all.keys.forEach {
                Timber.d("Firebase: registering initial emitters and values for $it")
                emitterFor(it)
            }
            firebaseRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    // Counters are bumped only after activation succeeds, so re-reads see the new
                    // values. For example, a counter at 0 goes to 1, and its live flow emits
                    // again.
                    firebaseRemoteConfig.activate().addOnSuccessListener {
                        configUpdate.updatedKeys.forEach { key ->
                            with(emitterFor(key)) {
                                value = value.inc()
                            }
                        }
                    }.addOnFailureListener {
                        Timber.i("Something went wrong when activate Firebase remote config")
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    Timber.d("Something went wrong when updating the remote config.")
                }
            })
        }

    }

    /**
     * getOrPut returns the same flow for a key on every call and creates one at 0 the first time,
     * so readers and the listener share one counter.
     */
    private fun emitterFor(key: String): MutableStateFlow<Int> {
        return synchronized(reemitFor) {
            reemitFor.getOrPut(key) {
                MutableStateFlow(0)
            }
        }
    }

    override val live: FeatureFlagSource.LiveSource = object : FeatureFlagSource.LiveSource {
        override fun getBoolean(flag: BooleanFeatureFlag, prod: Boolean): Flow<Boolean> {
            val key = if (prod) flag.prodName else flag.devName
            // A StateFlow emits its current value on collection, so a collector gets the flag at
            // once and again after each bump.
            return emitterFor(key).map {
                if (flag.specific) {
                    booleanFeatureFlagsUseCase.invoke(firebaseRemoteConfig, flag, prod)
                } else {
                    firebaseRemoteConfig.getBoolean(key)
                }

            }
        }
    }

    override val instant: FeatureFlagSource.InstantSource = object : FeatureFlagSource.InstantSource {
        override fun getBoolean(flag: BooleanFeatureFlag, prod: Boolean): Boolean {
            val key = if (prod) flag.prodName else flag.devName
            // Specific flags are resolved by the use case, and the computed key is used only for
            // plain flags. Instant reads take one snapshot and never update.
            return if (flag.specific) {
                booleanFeatureFlagsUseCase.invoke(firebaseRemoteConfig, flag, prod)
            } else {
                firebaseRemoteConfig.getBoolean(key)
            }
        }
    }
}
