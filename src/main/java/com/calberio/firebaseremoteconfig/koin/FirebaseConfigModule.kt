package com.calberio.firebaseremoteconfig.koin

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.firebaseremoteconfig.domain.FirebaseFeatureFlag
import com.calberio.firebaseremoteconfig.domain.FirebaseForceUpdate
import com.calberio.firebaseremoteconfig.domain.usecases.BooleanFeatureFlagsUseCase

import org.koin.dsl.bind
import org.koin.dsl.module

/**
 *  Module to call FirebaseRemoteConfig.
 */
val firebaseConfigModule = module {
    // factory creates a new stateless use case for each injection.
    factory { BooleanFeatureFlagsUseCase() }
    // One FirebaseFeatureFlag instance is shared and also resolvable as FeatureFlagSource.
    single {
        FirebaseFeatureFlag(FirebaseRemoteConfig.getInstance(), get(), get())
    } bind FeatureFlagSource::class
    // A single instance keeps init from registering more than one config update listener.
    single<FirebaseForceUpdate> {
        FirebaseForceUpdate(FirebaseRemoteConfig.getInstance())
    }
}
