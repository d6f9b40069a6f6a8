/*
 * Launches the app over a StubServer whose STUB_CLOCK is set to 12:00. It opens
 * VehicleMonitoringFragment by navigation with a hand-built Line in the bundle, so no earlier
 * screen is needed to pick a line. Setup pauses the choreographer with 16 ms frames and saves the
 * stub's address before rerunning onCreate; stop undoes the pause and closes the server. Vehicles
 * are read off the map: a depth-first search finds the PlainMapView, and its marker titles stand
 * for the vehicles shown.
 */
package com.calberio.feature.transport

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.transport.vehiclemonitoring.VehicleMonitoringFragment
import com.calberio.feature.transport.vehiclemonitoring.VehicleMonitoringViewModel
import com.calberio.instantbase.model.line.Line
import com.calberio.maps.plain.PlainMapView
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * A line's vehicles on the map, opened with the line in the screen's arguments, against a
 * stub backend of its own whose clock is at noon (the lines run). A line without monitoring shows
 * the error and its button goes back; metro A lists its two destinations and draws the vehicles
 * running to the chosen one.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleMonitoringTest {

    /**
     * The environment map passed to the stub sets its clock, so answers do not depend on when the
     * test runs.
     */
    private val server = StubServer(mapOf("STUB_CLOCK" to "12:00"))
    private val context = RuntimeEnvironment.getApplication()

    /** Frames come as the clock moves (the loading indicators animate without end). */
    @Before
    fun pointAtServer() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        context.onCreate()
    }

    /** The choreographer is process-wide: later tests draw their frames as usual again. */
    @After
    fun stop() {
        ShadowChoreographer.setPaused(false)
        server.close()
    }

    /**
     * Builds the Line the fragment reads from its arguments. Mode is METRO only for id A and BUS
     * for any other id. Colours are six hex digits without a leading #, for example E3001B.
     */
    private fun line(id: String, name: String, color: String) = Line().apply {
        setId(id)
        setSname(id)
        setLname(name)
        setOperatorid("VALMONT")
        setMode(if (id == "A") "METRO" else "BUS")
        setColoururl(color)
        setTextcoloururl("FFFFFF")
    }

    /**
     * The toolbar keys take the line's short and long names. settle after navigating lets the
     * fragment attach before the caller starts waiting.
     */
    private fun open(app: MainCalbeRio, line: Line) = app.navController.navigate(
        VehicleMonitoringFragment::class,
        bundleOf(
            "intent-toolbar-title" to line.sname,
            "intent-toolbar-subtitle" to line.lname,
            VehicleMonitoringViewModel.INTENT_LINE to line,
        ),
    ).also { MenuTestApp.settle() }

    /**
     * Returns the first PlainMapView found depth-first, or null when the screen has none, in which
     * case vehicles fails through !!.
     */
    private fun map(view: View): PlainMapView? = when (view) {
        is PlainMapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { map(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Marker titles stand for vehicles; a marker without a title counts as an empty string.
     */
    private fun vehicles(app: MainCalbeRio) = map(MenuTestApp.screen(app))!!.map.markers().map { it.title.orEmpty() }

    @Test
    fun showsTheVehiclesOfTheChosenDestination() {
        val app = MenuTestApp.launch("MENU")

        open(app, line("12", "Bus 12 Hôpital Sud - Zone des Vignes", "F7A600"))
        // The wait is on a shown dialog rather than on map markers, because for bus 12 the screen
        // answers with the unavailable dialog.
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Vehicles unavailable", dialog.findViewById<android.widget.TextView>(com.calberio.design.R.id.title)!!.text)
        // The positive button leaves the screen, which the current-fragment check below confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        MenuTestApp.settle()
        assertFalse(app.navController.getCurrentFragment() is VehicleMonitoringFragment)

        open(app, line("A", "Métro A Croix-Haute - Parc des Berges", "E3001B"))
        val screen = { MenuTestApp.screen(app) }
        // Both direction tabs appear first; the next wait then gives the markers time to arrive.
        MenuTestApp.until { ComposeTaps.texts(screen()).containsAll(listOf("OUTWARD", "RETURN")) }
        MenuTestApp.until { vehicles(app).isNotEmpty() }
        val outward = vehicles(app)
        // Every marker must carry the outward prefix VEH-A-O. The list's text serves as the
        // failure message.
        assertTrue(outward.toString(), outward.all { it.startsWith("VEH-A-O") })

        ComposeTaps.tap(screen(), "RETURN")
        // Waits until a return vehicle appears, then requires that no outward marker remains, so a
        // mix of old and new markers fails.
        MenuTestApp.until { vehicles(app).any { it.startsWith("VEH-A-R") } }
        assertTrue(vehicles(app).toString(), vehicles(app).all { it.startsWith("VEH-A-R") })
    }
}
