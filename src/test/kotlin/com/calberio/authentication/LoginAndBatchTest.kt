package com.calberio.authentication

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.batch.android.Batch
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.auth.LogOutUserUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.time.Duration

/**
 * The e-mail/password login and the Batch setup as the app starts (its Application: Koin with appModules, then Batch), against the stub
 * server at the app's default address (127.0.0.1:8089).
 */
@RunWith(RobolectricTestRunner::class)
class LoginAndBatchTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Runs the main looper until [done] holds (bounded, so a fault still fails the test). */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** The login screen's view model refuses a wrong password, then signs the user in. */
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
     * Batch's start sets it up (key, navigate-link interceptor, channel, installation id);
     * the signed-in user is identified to Batch by the hash of their e-mail, and forgotten on
     * sign-out.
     */
    @Test
    fun theAppStartsBatchAndIdentifiesTheSignedInUser() {
        assertEquals(app.getString(R.string.batch_dev_key), Batch.apiKey)
        assertNotNull(Batch.Actions.deeplinkInterceptor)
        assertEquals(app.getString(R.string.batch_default_channel_name), Batch.Push.getChannelsManager().channelName)
        assertNotNull(Batch.User.getInstallationID())
        // Nobody is signed in yet, and the app identifies nobody: wait for it, as an earlier test may
        // have left this same user's hash in Batch's process-wide profile. The app identifies in the
        // order its user changes, so the hash awaited next can only be its own.
        waitFor { Batch.Profile.customUserId == null }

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
