/*
 * Puts the Robolectric device into the ticketing tests' starting state in two independent steps:
 * online() gives the active network internet and validated capabilities through the shadow
 * connectivity manager, and signIn() fills the login view model with Alex Martin's e-mail and
 * password, starts the login and waits for a user.
 */
package com.calberio.android.eticketing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.menu.MenuTestApp
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The ticketing tests' device: online (the wallet reads the network's state) and Alex Martin signed in through the app's login. */
object TicketingTestDevice {

    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Attaches the capabilities to whichever network is active, so code reading the active
        // network sees both flags.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun signIn() {
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        // login() returns before the sign-in ends, so the wait below holds the caller until
        // userLoggedIn is set.
        login.login()
        MenuTestApp.until { login.userLoggedIn.value != null }
    }
}
