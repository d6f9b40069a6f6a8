/*
 * Opens the registration steps inside the main activity under Robolectric. Each screen is the
 * fragment class that the registration flow delegate returns for a step, built through its
 * no-argument constructor and pushed on the activity's navigation controller. Setup points the
 * application at a stub server through the default preferences, runs its creation again and loads
 * the authentication modules; teardown unloads them and closes the server. One test drives the
 * e-mail and name forms through their field errors; the other leaves the flow from its second
 * screen.
 */
package com.calberio.authentication

import android.app.Application
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.authentication.databinding.AuthenticationCreatePhoneFragmentBinding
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

/** The registration's steps, opened as the registration flow resolves them, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * Application context used for the preferences and for the error strings the tests compare
     * against, so the expected texts come from the same resources as the screens.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own server,
     * which is closed in stop.
     */
    private val server = StubServer()

    @Before
    fun start() {
        // Written with commit, which stores the values synchronously, so they are in place before
        // onCreate reads them; besides the stub's address they mark the privacy-policy prompts and
        // the start flow as already done.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(PREF_SERVER_ADDRESS, server.url)
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        // Run again after the preferences are written, so the application's set-up uses the stub's
        // address.
        app.onCreate()
        // Loaded here and unloaded in stop, so each test starts with the authentication modules
        // present exactly once.
        loadKoinModules(authenticationModules)
    }

    @After
    fun stop() {
        unloadKoinModules(authenticationModules)
        server.close()
    }

    /**
     * The !! fails when the delegate has no fragment for the step; the returned class must have a
     * no-argument constructor for newInstance to work.
     */
    private fun screenOf(step: RegistrationStep) =
        DefaultRegistrationFlowDelegate().resolveFragmentForStep(step)!!.java.getDeclaredConstructor().newInstance() as Fragment

    /**
     * The cast to B is unchecked, so the binding type named by the caller must match the screen it
     * is given.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <B : ViewDataBinding> bindingOf(screen: Fragment?) = (screen as RegisterBaseFragment<B>).binding

    /** The flow's validation step checks the e-mail, sends its code, then the profile step asks the names. */
    @Test
    fun theRegistrationChecksTheEmailThenAsksTheNames() {
        // setup() takes the activity through create, start and resume, so its navigation
        // controller is ready before a screen is pushed.
        val main = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        val validation = screenOf(RegistrationStep.VALIDATE)
        main.navController.navigate(validation)
        // The binding's views are read only once the fragment's view exists.
        MenuTestApp.until { validation.view != null }
        val email = bindingOf<AuthenticationCreatePhoneFragmentBinding>(validation)
        // There is no @ and no domain, so the form must show the invalid-email error and not move
        // on.
        email.emailInput.setText("nora.petit")
        email.btnLoginSubmit.performClick()
        MenuTestApp.settle()
        assertEquals(app.getString(com.calberio.core.R.string.error_invalid_email), email.emailInputLayout.error.toString())

        email.emailInput.setText("nora.petit@valmont.example")
        email.btnLoginSubmit.performClick()
        // The profile screen is created by the flow rather than by the test, so it is recognised
        // by its class.
        val profileClass = DefaultRegistrationFlowDelegate().resolveFragmentForStep(RegistrationStep.PROFILE)!!.java
        MenuTestApp.until { profileClass.isInstance(main.navController.getCurrentFragment()) && main.navController.getCurrentFragment()!!.view != null }
        val profile = main.navController.getCurrentFragment()
        val form = bindingOf<AuthenticationCreateProfileFragmentBinding>(profile)
        form.firstnameInput.setText("Nora")
        form.btnLoginSubmit.performClick()
        MenuTestApp.settle()
        // Only the first name is given: its layout shows no error, the last name gets the
        // required-field error, and the same fragment stays current.
        assertNull(form.firstnameInputLayout.error)
        assertEquals(app.getString(com.calberio.core.R.string.error_field_required), form.lastnameInputLayout.error.toString())
        assertSame(profile, main.navController.getCurrentFragment())
    }

    /** The flow's end leaves every registration screen, back to the one that opened the flow. */
    @Test
    fun theEndOfTheFlowGoesBackToTheScreenThatOpenedIt() {
        val main = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        MenuTestApp.until { main.navController.getCurrentFragment() != null }
        // The first screen the activity shows, kept as the one the flow should return to.
        val opener = main.navController.getCurrentFragment()
        val profile = screenOf(RegistrationStep.PROFILE)
        main.navController.navigate(screenOf(RegistrationStep.VALIDATE))
        main.navController.navigate(profile)
        MenuTestApp.until { profile.view != null }
        (profile as RegisterBaseFragment<*>).exitAuthenticationFlow()
        MenuTestApp.settle()
        // assertSame requires the very same fragment instance, so the opener must have been kept
        // below the registration screens rather than recreated.
        assertSame(opener, main.navController.getCurrentFragment())
    }
}
