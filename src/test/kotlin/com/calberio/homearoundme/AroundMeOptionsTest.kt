package com.calberio.homearoundme

import android.content.Context
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsFragment
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsSublevelFragment
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.google.android.material.switchmaterial.SwitchMaterial
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * J5: the around-me map options, opened as the home's map-options button opens them: the
 * network's around-me categories as switches (public transport, with several modes, opens its
 * sub-level), the map styles, the layers and the operators with service zones. A category switched
 * off, a style chosen, a mode switched off in the sub-level are kept and shown again; tapping the
 * style already in use changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeOptionsTest {

    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
    }

    /** The row showing [title], looked for from the top of the list. */
    private fun row(app: MainCalbeRio, title: String): View {
        (MenuTestApp.screen(app) as RecyclerView).scrollToPosition(0)
        MenuTestApp.settle()
        return MenuTestApp.row(MenuTestApp.screen(app), title)
    }

    private fun tap(app: MainCalbeRio, title: String) {
        row(app, title).performClick()
        MenuTestApp.settle()
    }

    private fun switchOf(app: MainCalbeRio, title: String) =
        row(app, title).findViewById<SwitchMaterial>(com.calberio.core.R.id.switchValue)!!.isChecked

    /** Whether the style or layer button [title] shows as chosen. */
    private fun circleChosen(app: MainCalbeRio, title: String): Boolean {
        val circle = row(app, title)
        return circle.findViewById<View>(com.calberio.core.R.id.settingsActive).visibility == View.VISIBLE
    }

    @Test
    fun optionsAreSwitchedKeptAndNarrowedInTheSubLevel() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("settings")
        app.navController.navigate(AroundMeOptionsFragment())
        MenuTestApp.until { MenuTestApp.texts(MenuTestApp.screen(app)).contains("Bikes") }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        println("AROUND ME OPTIONS: $texts")
        assertTrue(texts.toString(), texts.containsAll(listOf("Shown on the map", "Transport", "Bus", "Bikes")))
        // further down: the styles, the layers and the operator with service zones
        listOf("Map style", "Plan", "Satellite", "Layers", "Traffic", "Walking radius", "Operators", "VéloVal")
            .forEach { MenuTestApp.row(MenuTestApp.screen(app), it) }
        assertTrue(switchOf(app, "Bikes"))
        assertTrue(circleChosen(app, "Plan"))

        // a category switched off
        tap(app, "Bikes")
        MenuTestApp.until { !switchOf(app, "Bikes") }
        // the style in use tapped again: nothing changes; the other one chosen
        tap(app, "Plan")
        assertTrue(circleChosen(app, "Plan"))
        tap(app, "Satellite")
        MenuTestApp.until { circleChosen(app, "Satellite") }
        assertFalse(circleChosen(app, "Plan"))

        // public transport's modes, one switched off: the category stays on
        row(app, "Transport").findViewById<View>(com.calberio.core.R.id.actionClick).performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is AroundMeOptionsSublevelFragment && MenuTestApp.texts(MenuTestApp.screen(app)).contains("Show all") }
        val modes = MenuTestApp.texts(MenuTestApp.screen(app))
        println("AROUND ME SUB-LEVEL: $modes")
        assertTrue(modes.toString(), modes.containsAll(listOf("Show all", "Bus", "Metro", "Tram")))
        tap(app, "Bus")
        MenuTestApp.until { !switchOf(app, "Bus") }
        assertTrue(switchOf(app, "Show all"))
        assertTrue(switchOf(app, "Tram"))
        app.navController.popBack()
        MenuTestApp.settle()
        assertTrue(switchOf(app, "Transport"))

        // opened again: the choices are kept
        app.navController.popBack()
        MenuTestApp.settle()
        app.navController.navigate(AroundMeOptionsFragment())
        MenuTestApp.until { MenuTestApp.texts(MenuTestApp.screen(app)).contains("Bikes") }
        assertFalse(switchOf(app, "Bikes"))
        assertTrue(switchOf(app, "Transport"))
        assertTrue(circleChosen(app, "Satellite"))
    }
}
