/*
 * Where feature flags are read: live gives a flow that emits the flag now and again whenever the
 * remote configuration changes it; instant gives the value of the moment. prod picks the
 * production key over the development one.
 */
package com.calberio.feature.interop.flag

import kotlinx.coroutines.flow.Flow

interface FeatureFlagSource {
    val live: LiveSource
    val instant: InstantSource

    interface LiveSource {
        fun getBoolean(flag: BooleanFeatureFlag, prod: Boolean): Flow<Boolean>
    }

    interface InstantSource {
        fun getBoolean(flag: BooleanFeatureFlag, prod: Boolean): Boolean
    }
}
