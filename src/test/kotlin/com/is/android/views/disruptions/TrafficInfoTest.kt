/*
 * Robolectric tests that run the whole app against a StubServer and check the disruption screens
 * by their visible texts. Before each test, pointAtServer stores the stub's URL and restarts the
 * application on it. After each test, stop closes the server, and two tests close it earlier to
 * run without a backend. Screens are opened and read through MenuTestApp. Every check that depends
 * on loading or navigation is first passed as a condition to MenuTestApp.until, and the exact
 * assertions follow it.
 */
package com.`is`.android.views.disruptions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.preference.PreferenceManager
import com.google.android.material.tabs.TabLayout
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.domain.disruptions.LinesDisruption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Traffic info and disruption details, against a stub backend of its own: the bottom bar's traffic info opens the tabs of the network's layouts,
 * whose "Network" page lists the network's disruptions; the list opened as its menu entry opens it (a push link
 * naming it): each of two tapped disruptions opens its detail, also once the server is gone, and one without an update
 * date opens without a crash; with no server, the list gives way to the no-connection message and its refresh button.
 */
@RunWith(RobolectricTestRunner::class)
class TrafficInfoTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * StubServer.
     */
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        // commit writes the address synchronously, so it is stored before onCreate runs on the
        // next line; swapping the two steps would start the app without the stub's address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()  // the app started again on it (its start already made the web services)
    }

    @After
    fun stop() = server.close()

    /**
     * Launches on the "DISRUPTIONS" entry and returns only once the Bus 12 row is on screen.
     * Callers can then tap any row right away.
     */
    private fun openList() = MenuTestApp.launch("DISRUPTIONS").also { app ->
        MenuTestApp.until { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(MenuTestApp.screen(app)) }
    }

    @Test
    fun theTrafficTabsListTheNetworksDisruptions() {
        val app = MenuTestApp.launch("")
        // The bottom item is found by its title, not by an id; first throws NoSuchElementException
        // if no item is titled "Traffic info".
        app.bottomView.selectedItemId = app.bottomView.menu.children.first { it.title == "Traffic info" }.itemId
        // Waits for both the tabs fragment and a strip with three tabs, because the strip is
        // searched in the whole window and may appear after the fragment does.
        MenuTestApp.until { app.navController.getCurrentFragment() is GeneralNetworkTrafficTabFragment && strip(app.window.decorView)?.tabCount == 3 }
        val tabs = app.navController.getCurrentFragment() as GeneralNetworkTrafficTabFragment
        val strip = strip(app.window.decorView)!!
        assertEquals(listOf("Traffic info", "Areas", "Network"), (0 until strip.tabCount).map { strip.getTabAt(it)!!.text.toString() })
        // Index 2 is the third tab, "Network", as the list asserted above shows; the pager
        // position is checked against the same index below.
        strip.getTabAt(2)!!.view.performClick()
        // A lambda rather than a value: the child fragment and its view may not exist yet right
        // after the tap, so each call looks again. singleOrNull gives null while there is no
        // DisruptionsFragment, or more than one.
        val general = { tabs.childFragmentManager.fragments.filterIsInstance<DisruptionsFragment>().singleOrNull()?.view }
        MenuTestApp.until { general()?.let { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(it) } == true }
        assertEquals(2, tabs.pager.currentItem)
        val texts = MenuTestApp.texts(general()!!)
        // The whole text list is the failure message, so a failing run shows everything that was
        // on the page.
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "T1 : arrêt Quai Vert non desservi", "Bus 12 : déviation pour la fête des Tilleuls")))
    }

    /**
     * Depth-first search: a TabLayout is returned as is; for a group, the first match among its
     * children in order is returned; a leaf that is not a strip gives null.
     */
    private fun strip(view: View): TabLayout? = view as? TabLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { strip(group.getChildAt(it)) } }

    @Test
    fun aTappedDisruptionOpensItsDetail() {
        val app = openList()
        MenuTestApp.tapRow(MenuTestApp.screen(app), "T1 : arrêt Quai Vert non desservi")
        // The safe cast gives null, and so false, while the navigation is still on the list; the
        // wait ends only when the detail's own view holds the tapped title.
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(it) } == true }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        // The body is matched by its start only; the title must be the first text on the detail
        // (next line).
        assertTrue(texts.toString(), texts.any { it.startsWith("En raison de travaux sur le quai, le tram T1 ne marque pas") })
        assertEquals("T1 : arrêt Quai Vert non desservi", texts.first())

        // Back on the list, the second disruption opens its own detail.
        app.onBackPressedDispatcher.onBackPressed()
        // After going back, the wait needs both the list fragment and its rows, so the second tap
        // does not land on a page that is still loading.
        MenuTestApp.until { app.navController.getCurrentFragment() is DisruptionsFragment && "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Bus 12 : déviation pour la fête des Tilleuls")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(it) } == true }
        val second = MenuTestApp.texts(MenuTestApp.screen(app))
        assertEquals("Bus 12 : déviation pour la fête des Tilleuls", second.first())
        assertTrue(second.toString(), "Le bus 12 est dévié et ne dessert pas l'arrêt Place des Tilleuls." in second)
    }

    @Test
    fun aDisruptionTappedOfflineStillOpensItsDetail() {
        val app = openList()
        // The server is closed after the list has loaded but before the tap, so the detail has to
        // open with no backend answering.
        server.close()
        MenuTestApp.tapRow(MenuTestApp.screen(app), "T1 : arrêt Quai Vert non desservi")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(it) } == true }
        assertEquals("T1 : arrêt Quai Vert non desservi", MenuTestApp.texts(MenuTestApp.screen(app)).first())
    }

    @Test
    fun aDisruptionWithoutUpdateDateOpensWithoutACrash() {
        val app = openList()
        // The current thread's handler is saved so that the finally block can restore it; in the
        // meantime, uncaught exceptions are collected instead of ending the run.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // The disruption is built with only an id, a title and a message, and is shown
            // directly through showFragment with null as its second argument.
            DisruptionDetailFragment.showFragment(app, null, LinesDisruption(id = "D9", title = "Travaux de nuit", message = "Bus de remplacement."))
            MenuTestApp.until { (app.navController.getCurrentFragment() as? DisruptionDetailFragment)?.view?.let { "Travaux de nuit" in MenuTestApp.texts(it) } == true }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list, rather than checking a count, puts any collected throwable
        // into the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun withoutServerTheListSaysSoAndOffersARefresh() {
        // Closing before launch means the list's first load already finds no server.
        server.close()
        val app = MenuTestApp.launch("DISRUPTIONS")
        MenuTestApp.until { "No internet connection" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.containsAll(listOf("No internet connection", "Refresh")))
    }
}
