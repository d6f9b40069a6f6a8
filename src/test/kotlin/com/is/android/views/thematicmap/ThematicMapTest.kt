package com.`is`.android.views.thematicmap

import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.SupportMapFragment
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.thematicmap.ui.ThematicMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The thematic traffic map, opened as the other-modes tab opens it (ThematicMapFragment),
 * against the stub server's geoserver. The traffic layer of now is laid on the map; moving the
 * time slider to 30 minutes, then past its end (it stops at one hour), changes the timer label and
 * lays the chosen layer's image in place of the previous one. Signed out, the traffic alerts
 * button asks to sign in instead of opening the subscriptions.
 */
@RunWith(RobolectricTestRunner::class)
class ThematicMapTest {

    private val server = StubServer()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        context.onCreate()
    }

    @After
    fun stop() = server.close()

    private fun map(app: MainCalbeRio) =
        (app.navController.getCurrentFragment()!!.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map!!

    private fun timer(app: MainCalbeRio) = MenuTestApp.screen(app).findViewById<TextView>(R.id.tv_bottom_timer).text.toString()

    private fun slide(app: MainCalbeRio, seekBar: SeekBar, progress: Int, label: String) {
        val before = map(app).groundOverlays().single()
        seekBar.progress = progress
        MenuTestApp.until { timer(app) == label && map(app).groundOverlays().singleOrNull()?.let { it !== before } == true }
        assertEquals(label, timer(app))
        assertNotSame(before, map(app).groundOverlays().single())
    }

    @Test
    fun sliderPicksTheTrafficLayerAndAlertsAskToSignIn() {
        val app = MenuTestApp.launch("MENU")
        app.navController.navigate(ThematicMapFragment::class)
        MenuTestApp.until { app.navController.getCurrentFragment() is ThematicMapFragment && map(app).groundOverlays().size == 1 }
        assertEquals("Now", timer(app))
        val overlay = map(app).groundOverlays().single()
        // The stub draws the bus roads of the network in the shown area: the image is not blank.
        assertTrue((0 until overlay.image.bitmap.width).any { x ->
            (0 until overlay.image.bitmap.height).any { y -> overlay.image.bitmap.getPixel(x, y) != 0 }
        })

        val seekBar = MenuTestApp.screen(app).findViewById<TextView>(R.id.tv_bottom_timer).let {
            (it.parent as android.view.ViewGroup).let { bar -> (0 until bar.childCount).map(bar::getChildAt).filterIsInstance<SeekBar>().single() }
        }
        assertEquals(4, seekBar.max)
        slide(app, seekBar, 2, "In 30 min")
        slide(app, seekBar, 9, "In 1 hour")
        assertEquals(4, seekBar.progress)

        MenuTestApp.screen(app).findViewById<android.view.View>(R.id.mapTrafficAlerts).performClick()
        MenuTestApp.until { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sign in to receive road alerts about the themes you choose.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(app.navController.getCurrentFragment() is ThematicMapFragment)
    }
}
