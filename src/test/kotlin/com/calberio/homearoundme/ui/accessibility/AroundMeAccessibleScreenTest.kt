package com.calberio.homearoundme.ui.accessibility

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.homearoundme.R
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.LocalTime

/**
 * The accessibility setting "accessible around me on launch" turned on in the menu, the app
 * opens on the accessible list of the stops near the device: standing at Gare Centrale, that stop
 * with a row per line and direction (its destination, its next times); standing a hundred metres
 * away or out of the network, the message that no stop is nearby.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeAccessibleScreenTest {

    private val controllers = mutableListOf<ActivityController<MainCalbeRio>>()

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
        MenuTestApp.settle()
    }

    private fun standAt(lat: Double, lon: Double) {
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun relaunch(): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(MainCalbeRio::class.java, Intent(context, MainCalbeRio::class.java)).setup()
            .also { controllers += it }.get()
    }

    private fun accessible(app: MainCalbeRio): View? =
        (app.navController.getCurrentFragment() as? AroundMeAccessibleFragment)?.view

    @Test
    fun theAccessibleListShowsTheStopWhereTheDeviceIsWithItsDeparturesAndNoStopOutOfTheNetwork() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        // the setting turned on from the menu's accessibility screen
        val menu = MenuTestApp.launch("menu")
        ComposeTaps.scrollDown(MenuTestApp.screen(menu))
        ComposeTaps.tap(MenuTestApp.screen(menu), "Accessibility")
        MenuTestApp.tapRow(MenuTestApp.screen(menu), menu.getString(com.calberio.menu.R.string.pref_display_only_accessibility_aroundme))

        // a few metres from Gare Centrale: that stop alone (the next one is 500 m away), a row per line and direction
        standAt(45.7601, 4.8401)
        val app = relaunch()
        MenuTestApp.until { accessible(app)?.findViewById<RecyclerView>(R.id.nextDeparturesList)?.childCount == 1 }
        val screen = accessible(app)!!
        val list = screen.findViewById<RecyclerView>(R.id.nextDeparturesList)
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("Gare Centrale", row.findViewById<TextView>(R.id.stopAreaName).text.toString())
        val departures = row.findViewById<RecyclerView>(R.id.nextDeparturesList)
        MenuTestApp.until { departures.childCount == 6 }
        val shown = (0 until departures.childCount).map { MenuTestApp.texts(departures.getChildAt(it)) }
        assertEquals(6, shown.size)
        val termini = listOf("Croix-Haute", "Parc des Berges", "Les Soies", "Stade Municipal", "Hôpital Sud", "Zone des Vignes")
        val noDeparture = app.getString(R.string.around_me_no_departure)
        // each row: a terminus with its times, or (out of service hours) the status text
        assertTrue(shown.toString(), shown.all { texts -> texts.any { it in termini } || noDeparture in texts })
        if (LocalTime.now().let { it.isAfter(LocalTime.of(6, 30)) && it.isBefore(LocalTime.of(20, 30)) }) {
            assertEquals(termini.toSet(), shown.flatten().filter { it in termini }.toSet())
        }
        assertFalse(screen.findViewById<View>(R.id.noAreas).visibility == View.VISIBLE)

        // a hundred metres from Gare Centrale: stops around, none within reach, said on the screen
        standAt(45.7610, 4.8400)
        val near = relaunch()
        MenuTestApp.until { accessible(near)?.findViewById<View>(R.id.noAreas)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, accessible(near)!!.findViewById<View>(R.id.noAreas).visibility)

        // out of the network: no stop nearby, said on the screen
        standAt(48.8566, 2.3522)
        val far = relaunch()
        MenuTestApp.until { accessible(far)?.findViewById<View>(R.id.noAreas)?.visibility == View.VISIBLE }
        val empty = accessible(far)!!
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.noAreas).visibility)
        assertTrue(app.getString(R.string.around_me_accessible_no_areas) in MenuTestApp.texts(empty))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.nextDeparturesList).visibility)
    }
}
