package com.calberio.homearoundme.ui.home

import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import com.calberio.homearoundme.R
import com.calberio.homearoundme.ui.home.settings.BottomSheetSettingsFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The home's start view: the launched app opens on the bottom bar's HOME tab, whose start view lists the
 * cards of the network's layout (the stub backend), the configuration card on top; a card hidden in
 * the card settings leaves the home, and comes back once added again. A card the layout names but
 * no source fills (ongoing trips) is left out. The network's banners show under the search bar, on a
 * first start too, and a dismissed one leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class HomeScreenTest {

    private val news = "Nouveaux horaires d'été"
    private val disruption = "T1 : arrêt Quai Vert non desservi"

    private var controller: ActivityController<MainCalbeRio>? = null

    /**
     * The screen closed as a person leaves the app: the cards stop loading. The closed window's
     * Compose work is let run before the test ends: left queued, it is dropped with the main looper
     * and Compose's main-thread dispatcher waits for it for good (no later test's screen recomposes).
     */
    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        MenuTestApp.settle()
        stub?.close()
    }

    private var stub: StubServer? = null

    private fun launch(): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        return Robolectric.buildActivity(MainCalbeRio::class.java, Intent(context, MainCalbeRio::class.java)).setup()
            .also { controller = it }.get()
    }

    /** The favourite places card's home slot (not set yet). */
    private fun homeSlot(app: MainCalbeRio) = app.getString(com.calberio.core.R.string.favorite_default_name_home)

    private fun homeTexts(app: MainCalbeRio): List<String> =
        (app.navController.getCurrentFragment() as? HomeFragment)?.view?.let { ComposeTaps.texts(it) }.orEmpty()

    private fun tab(app: MainCalbeRio, title: String) {
        val menu = app.bottomView.menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.single { it.title.toString() == title }
        app.bottomView.findViewById<View>(item.itemId).performClick()
        MenuTestApp.settle()
    }

    /** Opens the card settings from the configuration card and taps the add or hide button of [card]'s row. */
    private fun toggleCard(app: MainCalbeRio, card: String, button: Int) {
        ComposeTaps.tap(app.navController.getCurrentFragment()!!.requireView(), "Customize")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? BottomSheetSettingsFragment)?.view?.let { MenuTestApp.texts(it).isNotEmpty() } == true }
        MenuTestApp.row(MenuTestApp.screen(app), card).findViewById<View>(button).performClick()
        MenuTestApp.settle()
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is HomeFragment && "Customize" in homeTexts(app) }
    }

    @Test
    fun homeTabListsTheLayoutCardsAndFollowsTheCardSettings() {
        val app = launch()
        MenuTestApp.until { homeTexts(app).containsAll(listOf(news, homeSlot(app))) }
        val menu = app.bottomView.menu
        assertEquals("Home", (0 until menu.size()).map { menu.getItem(it) }.single { it.isChecked }.title.toString())
        // configuration card on top, then the news feed's articles, then the favourite places
        val texts = homeTexts(app)
        assertEquals("Customize", texts.first())
        assertTrue(texts.indexOf(news) < texts.indexOf("VéloVal s'agrandit"))
        assertTrue(texts.indexOf("VéloVal s'agrandit") < texts.indexOf(homeSlot(app)))

        // another tab and back: the home shows its cards again
        tab(app, "Schedules")
        assertTrue(app.navController.getCurrentFragment() is SchedulesTabFragment)
        tab(app, "Home")
        MenuTestApp.until { news in homeTexts(app) }

        // the news card hidden in the settings leaves the home
        toggleCard(app, "News", R.id.delete)
        MenuTestApp.until { homeSlot(app) in homeTexts(app) }
        assertFalse(news in homeTexts(app))
        // added again, it comes back
        toggleCard(app, "News", R.id.add)
        MenuTestApp.until { news in homeTexts(app) }
        assertTrue(news in homeTexts(app))
    }

    /** Points the app at its own stub (the banners' dismissals are its own) and restarts its Koin. */
    private fun ownStub() {
        val server = StubServer().also { stub = it }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    private fun banners(app: MainCalbeRio) =
        (app.navController.getCurrentFragment() as? HomeFragment)?.binding?.homeBanners?.let { MenuTestApp.texts(it) }.orEmpty()

    /**
     * A first start (no network kept): the network (the stub backend) asks for its banners once it
     * has loaded, and the current disruption's shows under the search bar.
     */
    @Test
    fun onAFirstStartTheNetworksBannerShowsUnderTheSearchBar() {
        ownStub()
        val app = launch()
        MenuTestApp.until { disruption in banners(app) }
        assertTrue(banners(app).toString(), disruption in banners(app))
    }

    /** A banner's Dismiss takes it off the home at once; it stays off after a tab switch. */
    @Test
    fun aDismissedBannerLeavesTheHome() {
        ownStub()
        // the network kept from an earlier start
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = launch()
        MenuTestApp.until { disruption in banners(app) }
        val home = app.navController.getCurrentFragment() as HomeFragment
        val row = (0 until home.binding!!.homeBanners.childCount).map { home.binding!!.homeBanners.getChildAt(it) }
            .single { disruption in MenuTestApp.texts(it) }
        row.findViewById<View>(R.id.bannerDismiss).performClick()
        MenuTestApp.until { disruption !in banners(app) }
        assertFalse(banners(app).toString(), disruption in banners(app))
        tab(app, "Schedules")
        tab(app, "Home")
        MenuTestApp.until { news in homeTexts(app) }
        assertFalse(banners(app).toString(), disruption in banners(app))
    }
}
