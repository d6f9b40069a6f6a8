package com.`is`.android.views.disruptions

import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J38/J39: the traffic-info list opened as its menu entry opens it (a push link naming it), against a stub backend
 * of its own: the network's disruptions are listed, each of two tapped ones opens its detail; with no server, the list gives
 * way to the no-connection message and its refresh button.
 */
@RunWith(RobolectricTestRunner::class)
class TrafficInfoTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()  // the app started again on it (its start already made the web services)
    }

    @After
    fun stop() = server.close()

    private fun openList() = MenuTestApp.launch("DISRUPTIONS").also { app ->
        MenuTestApp.until { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(MenuTestApp.screen(app)) }
    }

    @Test
    fun listsTheNetworksDisruptions() {
        val app = openList()
        assertTrue(app.navController.getCurrentFragment() is DisruptionsFragment)
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "T1 : arrêt Quai Vert non desservi", "Bus 12 : déviation pour la fête des Tilleuls")))
    }

    @Test
    fun aTappedDisruptionOpensItsDetail() {
        val app = openList()
        MenuTestApp.tapRow(MenuTestApp.screen(app), "T1 : arrêt Quai Vert non desservi")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(it) } == true }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.any { it.startsWith("En raison de travaux sur le quai, le tram T1 ne marque pas") })
        assertEquals("T1 : arrêt Quai Vert non desservi", texts.first())

        // Back on the list, the second disruption opens its own detail.
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is DisruptionsFragment && "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Bus 12 : déviation pour la fête des Tilleuls")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(it) } == true }
        val second = MenuTestApp.texts(MenuTestApp.screen(app))
        assertEquals("Bus 12 : déviation pour la fête des Tilleuls", second.first())
        assertTrue(second.toString(), "Le bus 12 est dévié et ne dessert pas l'arrêt Place des Tilleuls." in second)
    }

    @Test
    fun withoutServerTheListSaysSoAndOffersARefresh() {
        server.close()
        val app = MenuTestApp.launch("DISRUPTIONS")
        MenuTestApp.until { "No internet connection" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.containsAll(listOf("No internet connection", "Refresh")))
    }
}
