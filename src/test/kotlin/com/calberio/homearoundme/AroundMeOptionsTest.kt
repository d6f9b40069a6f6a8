package com.calberio.homearoundme

import android.content.Context
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsFragment
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsSublevelFragment
import com.calberio.homearoundme.ui.home.HomeFragment
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.google.android.material.switchmaterial.SwitchMaterial
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The around-me map options, opened from the home's around-me view by its map-options button: the
 * network's around-me categories as switches (public transport, with several modes, opens its
 * sub-level), the map styles, the layers and the operators with service zones. A category switched
 * off, a style chosen, a mode switched off in the sub-level are kept and shown again; tapping the
 * style already in use changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AroundMeOptionsTest {

    private var server: StubServer? = null

    private val screen = HomeTestScreen()

    @After
    fun stop() {
        screen.close()
        server?.close()
    }

    /** The home's map-options button, in the around-me view (a tap on the map opens it). */
    private fun openOptions(app: MainCalbeRio) {
        val binding = screen.laidOutHome(app).binding!!
        val options = binding.searchRootView.findViewById<View>(R.id.actionMapOptions)
        if (screen.home(app).viewModel.currentMode == HomeViewModel.HomeMode.START) {
            val mapView = screen.map(binding.homeMap)!!
            screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        }
        MenuTestApp.until { options.alpha == 1f }
        options.performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is AroundMeOptionsFragment && MenuTestApp.texts(MenuTestApp.screen(app)).contains("Bikes") }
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
        val app = screen.launch()
        openOptions(app)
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
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is AroundMeOptionsFragment }
        assertTrue(switchOf(app, "Transport"))

        // opened again from the home: the choices are kept
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is HomeFragment }
        openOptions(app)
        assertFalse(switchOf(app, "Bikes"))
        assertTrue(switchOf(app, "Transport"))
        assertTrue(circleChosen(app, "Satellite"))
    }
}
