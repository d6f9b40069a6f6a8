package com.calberio.authentication

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.authentication.databinding.AuthenticationCreateProfileFragmentBinding
import com.calberio.authentication.koin.authenticationModules
import com.calberio.authentication.ui.register.DefaultRegistrationFlowDelegate
import com.calberio.authentication.ui.register.RegisterBaseFragment
import com.calberio.authentication.ui.register.RegistrationStep
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The registration's profile step, opened as the registration flow resolves it, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class RegistrationProfileTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer()

    @Before
    fun start() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(PREF_SERVER_ADDRESS, server.url)
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        app.onCreate()
        loadKoinModules(authenticationModules)
    }

    @After
    fun stop() {
        unloadKoinModules(authenticationModules)
        server.close()
    }

    @Test
    fun theNamesAreRequiredOnTheProfileStep() {
        val main = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        val screen = DefaultRegistrationFlowDelegate().resolveFragmentForStep(RegistrationStep.PROFILE)!!.java
            .getDeclaredConstructor().newInstance() as Fragment
        main.navController.navigate(screen)
        MenuTestApp.until { screen.view != null }
        @Suppress("UNCHECKED_CAST")
        val form = (screen as RegisterBaseFragment<AuthenticationCreateProfileFragmentBinding>).binding

        form.firstnameInput.setText("Nora")
        form.btnLoginSubmit.performClick()
        MenuTestApp.settle()
        assertNull(form.firstnameInputLayout.error)
        assertEquals(app.getString(com.calberio.core.R.string.error_field_required), form.lastnameInputLayout.error.toString())
        assertSame(screen, main.navController.getCurrentFragment())
    }
}
