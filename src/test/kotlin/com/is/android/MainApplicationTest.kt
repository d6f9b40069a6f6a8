/*
 * Checks that the Robolectric application is a MainApplication and that its Koin container
 * resolves the deviceId named definition from the device's ANDROID_ID.
 */
package com.`is`.android

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.provider.Settings

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun applicationStartsKoinWithTheProgramModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        // The ID is set after the application has started and is still read back, so the deviceId
        // definition reads ANDROID_ID when it is resolved.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", GlobalContext.get().get<String>(named("deviceId")))
    }
}
