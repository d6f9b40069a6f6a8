package com.calberio.authentication

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.batch.android.Batch
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.repository.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import com.calberio.authentication.koin.authenticationModules
import com.calberio.batch.koin.batchModule
import com.calberio.feature.interop.batch.BatchSDK
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.time.Duration

/**
 * A1 and L3 against the stub server: the app started again once the server address points at the
 * stub, with the authentication modules and Batch's module loaded and Batch started as the
 * Application will once they join appModules.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAndBatchTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer()

    @Before
    fun startTheAppOnTheStubServer() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        loadKoinModules(authenticationModules + batchModule)
        GlobalContext.get().get<BatchSDK>().init(app)
    }

    @After
    fun stop() {
        unloadKoinModules(authenticationModules + batchModule)
        server.close()
    }

    /** Runs the main looper until [done] holds (bounded, so a fault still fails the test). */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** A1: the login screen's view model refuses a wrong password, then signs the user in. */
    @Test
    fun loginRefusesAWrongPasswordThenSignsTheUserIn() {
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "wrong"
        login.login()
        waitFor { login.errorMessage.value != null }
        assertEquals(R.string.authentication_login_refused, login.errorMessage.value?.messageRes)
        assertNull(login.userLoggedIn.value)

        login.password.data = "valmont2025"
        login.login()
        waitFor { login.userLoggedIn.value != null }
        assertEquals("Alex Martin", login.userLoggedIn.value?.peekContent()?.fullName)
        assertNull(login.errorMessage.value)
        assertTrue(runBlocking { GlobalContext.get().get<ListenToUserConnection>()().first() })
    }

    /**
     * L3: Batch's start sets it up (key, navigate-link interceptor, channel, installation id);
     * the signed-in user is identified to Batch by the hash of their e-mail, and forgotten on
     * sign-out.
     */
    @Test
    fun theAppStartsBatchAndIdentifiesTheSignedInUser() {
        assertEquals(app.getString(R.string.batch_prod_key), Batch.apiKey)
        assertNotNull(Batch.Actions.deeplinkInterceptor)
        assertEquals(app.getString(R.string.batch_default_channel_name), Batch.Push.getChannelsManager().channelName)
        assertNotNull(Batch.User.getInstallationID())

        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        val expected = MessageDigest.getInstance("SHA-1").digest("alex.martin@valmont.example".toByteArray())
            .joinToString("") { "%02x".format(it) }
        waitFor { Batch.Profile.customUserId == expected }
        assertEquals(expected, Batch.Profile.customUserId)

        runBlocking { GlobalContext.get().get<LogOutUserUseCase>()() }
        waitFor { Batch.Profile.customUserId == null }
        assertNull(Batch.Profile.customUserId)
        assertFalse(runBlocking { GlobalContext.get().get<ListenToUserConnection>()().first() })
    }
}
