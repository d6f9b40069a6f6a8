package com.calberio.authentication.profile

import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.profile.display.LoyaltyPointsFragment
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

/**
 * A15 as the app shows it: the profile (LOGGED_USER, named by a push link) of Alex Martin on a
 * network whose options turn loyalty points on (the stub's network), its loyalty tab.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoyaltyTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer()

    @Before
    fun signIn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    @After
    fun stop() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    @Test
    fun theLoyaltyTabShowsThePointsOfTheAccount() {
        // the app reads its network at start; the profile's tabs follow its options
        MenuTestApp.launch("SETTINGS")
        val networks = GlobalContext.get().get<AppNetworkManager>()
        MenuTestApp.until { networks.network.hasOption("ENABLE_LOYALTY_POINTS") }
        assertTrue(networks.network.options.toString(), networks.network.hasOption("ENABLE_LOYALTY_POINTS"))

        val main = MenuTestApp.launch("LOGGED_USER")
        MenuTestApp.until { (main.navController.getCurrentFragment() as? UserProfileTabFragment)?.view != null }
        val title = app.getString(com.calberio.core.R.string.user_points_title)
        // swipes the profile's pages to the loyalty one
        val pager = (main.navController.getCurrentFragment() as UserProfileTabFragment).pager
        val pages = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        val tab = title.uppercase()
        assertTrue(pages.toString(), tab in pages)
        pager.currentItem = pages.indexOf(tab)
        MenuTestApp.settle()

        val points = JSONObject(URL(server.url + "InstantUser/v1/users/loyalty?email=alex.martin%40valmont.example").readText()).getInt("points")
        val page = { main.navController.getCurrentFragment()!!.childFragmentManager.fragments.filterIsInstance<LoyaltyPointsFragment>().firstOrNull()?.view }
        MenuTestApp.until { page()?.let { "$points" in ComposeTaps.texts(it) } == true }
        val shown = ComposeTaps.texts(page()!!)
        assertTrue(shown.toString(), "$points" in shown && title.uppercase() in shown)
    }
}
