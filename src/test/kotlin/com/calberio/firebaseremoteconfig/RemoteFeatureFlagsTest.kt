/*
 * Loads firebaseConfigModule into Koin alongside a dispatcher provider whose three dispatchers are
 * all Unconfined, so work started through them begins on the caller's thread. The AR blocking flag
 * and the force-update state are read first from the app's defaults. Then the defaults are
 * overwritten with setDefaultsAsync and both are read again, through the instant and live sources
 * and for production and development.
 */
package com.calberio.firebaseremoteconfig

import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.feature.interop.flag.FeatureFlags
import com.calberio.firebaseremoteconfig.domain.FirebaseForceUpdate
import com.calberio.firebaseremoteconfig.koin.firebaseConfigModule
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner

/** Flags and force update answer the remote configuration's values (here its defaults). */
@RunWith(RobolectricTestRunner::class)
class RemoteFeatureFlagsTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun flagsAndForceUpdateFollowTheConfiguration() = runBlocking {
        loadKoinModules(listOf(
            module { single { CoroutinesDispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined) } },
            firebaseConfigModule,
        ))
        val flags = getKoin().get<FeatureFlagSource>()
        // The app's defaults: no device blocked, no forced update.
        assertFalse(flags.instant.getBoolean(FeatureFlags.ARFeatureBlocked, prod = true))
        // The Koin-provided FirebaseForceUpdate reflects the defaults as they stand at this point.
        assertFalse(getKoin().get<FirebaseForceUpdate>().showForceUpdate.value)

        val config = FirebaseRemoteConfig.getInstance()
        // Both keys exist in the defaults before the test changes them.
        assertTrue(config.all.keys.containsAll(listOf("ANDROID_FORCE_UPDATE", "ANDROID_AR_AROUND_ME_BLOCKED_DEVICES")))
        // The padded, upper-case ROBOLECTRIC entry still matches this device, so matching trims
        // spaces and ignores case. The _DEV list holds only Acme X1, so the prod = false check
        // finds no match.
        config.setDefaultsAsync(mapOf(
            "ANDROID_AR_AROUND_ME_BLOCKED_DEVICES" to """["Acme X1", " ROBOLECTRIC "]""",
            "ANDROID_AR_AROUND_ME_BLOCKED_DEVICES_DEV" to """["Acme X1"]""",
            "ANDROID_FORCE_UPDATE" to true,
        ))
        // This device (robolectric) is listed for production only.
        assertTrue(flags.instant.getBoolean(FeatureFlags.ARFeatureBlocked, prod = true))
        // The live source returns a Flow; first() takes its current value.
        assertTrue(flags.live.getBoolean(FeatureFlags.ARFeatureBlocked, prod = true).first())
        assertFalse(flags.instant.getBoolean(FeatureFlags.ARFeatureBlocked, prod = false))
        // A new FirebaseForceUpdate is built over the updated config rather than reusing the Koin
        // instance.
        assertTrue(FirebaseForceUpdate(config).showForceUpdate.value)

        // A list that is not JSON is an error the caller sees.
        config.setDefaultsAsync(mapOf("ANDROID_AR_AROUND_ME_BLOCKED_DEVICES" to "Acme X1"))
        // A bare name without JSON brackets fails to parse, and getBoolean lets the exception
        // through.
        assertThrows(SerializationException::class.java) {
            flags.instant.getBoolean(FeatureFlags.ARFeatureBlocked, prod = true)
        }
        // Makes the runBlocking block end in Unit, since a JUnit test method must return void.
        Unit
    }
}
