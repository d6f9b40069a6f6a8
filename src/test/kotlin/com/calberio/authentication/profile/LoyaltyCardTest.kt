package com.calberio.authentication.profile

import android.view.View
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.profile.display.LoyaltyPointsFragment
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import androidx.viewpager.widget.ViewPager
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

/**
 * On a network whose options turn loyalty points on: the profile gets a points tab, whose card
 * shows the points the loyalty operator counts for the signed-in user (Alex Martin, who has used
 * tickets), and not the no-points hint.
 */
@RunWith(RobolectricTestRunner::class)
class LoyaltyCardTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer(mapOf("STUB_NETWORK_OPTIONS" to "ENABLE_LOYALTY_POINTS=1"))

    @After
    fun stop() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    private fun signIn(email: String, password: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = email
        login.password.data = password
        login.login()
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    /** The profile's points page, swiped to (the launcher's app bar has no tab strip); what its card shows. */
    private fun pointsTab(): List<String> {
        // the network of this stub (its options), not the one an earlier test's stub left on the device
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val main = MenuTestApp.launch("LOGGED_USER")
        MenuTestApp.until { (main.navController.getCurrentFragment() as? UserProfileTabFragment)?.view != null }
        val pager: ViewPager = (main.navController.getCurrentFragment() as UserProfileTabFragment).pager
        val titles = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        assertTrue(titles.toString(), "POINTS" in titles)
        pager.setCurrentItem(titles.indexOf("POINTS"), false)
        MenuTestApp.until { loyaltyPage(main)?.let { ComposeTaps.texts(it).size > 1 } == true }
        return ComposeTaps.texts(loyaltyPage(main)!!)
    }

    private fun loyaltyPage(main: MainCalbeRio): View? = (main.navController.getCurrentFragment() as? UserProfileTabFragment)
        ?.childFragmentManager?.fragments?.firstOrNull { it is LoyaltyPointsFragment && it.isResumed }?.view

    @Test
    fun thePointsTabShowsTheOperatorsCount() {
        signIn("alex.martin@valmont.example", "valmont2025")
        val counted = JSONObject(URL(server.url + "InstantUser/v1/users/loyalty?email=alex.martin%40valmont.example").readText()).getInt("points")
        assertTrue(counted > 0)
        val card = pointsTab()
        assertTrue(card.toString(), card.contains("$counted") && card.contains("POINTS"))
        assertTrue(card.none { it == "You have no points yet." })
    }
}
