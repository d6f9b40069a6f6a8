package com.`is`.android.infrastructure.fcm

import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.fcm.FCMTokenRepository
import kotlinx.coroutines.runBlocking
import com.`is`.android.domain.alerting.AlertingManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The app start's push token step with the program's Koin parts: the device's token is kept and marked as
 * registered for the current network, so the same token is not sent again; a new token given later
 * replaces it.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatePushTokenUseCaseTest {

    /**
     * The alerting client the step updates is process-wide and holds the Koin of the test that made
     * it: forget it before and after.
     */
    @Before
    @After
    fun forgetAlertingClient() {
        AlertingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theDevicesTokenIsKeptAndRegisteredOnceThenANewOneReplacesIt() = runBlocking {
        val koin = GlobalContext.get()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = koin.get<SharedPreferences>()
        val fcm = FCMTokenRepository(prefs, koin.get<AppNetworkManager>())
        val useCase = UpdatePushTokenUseCase(koin.get(), fcm, koin.get(), koin.get(), prefs)

        val token = "device-token"
        useCase(context, token)
        assertEquals(token, prefs.getString("pref_fcm_token", null))
        assertEquals(token, fcm.sentToken())
        assertFalse(fcm.needsUpdate(token))

        useCase(context, "renewed-token")
        assertEquals("renewed-token", fcm.sentToken())
        assertTrue(fcm.needsUpdate(token))
    }
}
