/*
 * Opens DisruptionsV2Activity the way the app would and checks its title and rows against a
 * StubServer. pointAtServer stores the stub's URL and restarts the application, and stop closes
 * the server after each test. The open helper launches the app, asks
 * launchActivityWithSubnetworkId to start the activity, then builds the activity from the intent
 * that Robolectric recorded. The list helper narrows text checks to the activity's container view.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import android.view.View
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A sub-network's disruptions, opened as the boards open them (launchActivityWithSubnetworkId from the running
 * app), against a stub backend of its own: the urban sub-network's name is the title, its disruption in force is
 * listed and the future tab lists the one to come; an unknown sub-network gives an empty title and no rows.
 */
@RunWith(RobolectricTestRunner::class)
class SubnetworkDisruptionsTest {

    /**
     * A new StubServer for each test, because JUnit creates a new instance of the class per test
     * method.
     */
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        // The address is written with commit, synchronously, before the restart below reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    /**
     * Under Robolectric, the launch call only records the intent on the shadow application.
     * nextStartedActivity takes that intent, and buildActivity(...).setup() creates, starts and
     * resumes the activity with it.
     */
    private fun open(subnetworkId: String, current: Boolean): DisruptionsV2Activity {
        val app = MenuTestApp.launch("DISRUPTIONS")
        DisruptionsV2Activity.launchActivityWithSubnetworkId(app, current, subnetworkId)
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(DisruptionsV2Activity::class.java, started).setup().get()
            .also { MenuTestApp.settle() }
    }

    /**
     * Texts are read from the container only, by its id, and not from the whole window.
     */
    private fun list(activity: DisruptionsV2Activity): View = activity.findViewById(com.`is`.android.R.id.container)

    @Test
    fun showsTheSubnetworksDisruptionsByTab() {
        val activity = open("URBAIN", current = true)
        // Waits for the urban row in force. The title and the absence of Bus 12 are then checked
        // on the current tab.
        MenuTestApp.until { "T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(list(activity)) }
        assertEquals("Réseau urbain", activity.supportActionBar?.title)
        assertFalse("Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(list(activity)))

        // The future tab is tapped by the label from its string resource, so the test follows
        // whatever text that resource holds.
        ComposeTaps.tap(list(activity), activity.getString(com.calberio.core.R.string.disruptions_tab_future))
        MenuTestApp.until { "Bus 12 : déviation pour la fête des Tilleuls" in MenuTestApp.texts(list(activity)) }
        assertFalse("T1 : arrêt Quai Vert non desservi" in MenuTestApp.texts(list(activity)))
    }

    @Test
    fun anUnknownSubnetworkShowsNothing() {
        // The unknown id is checked right after open's settle, with no wait: an empty title and a
        // container with no texts.
        val activity = open("NOWHERE", current = true)
        assertEquals("", activity.supportActionBar?.title)
        assertTrue(MenuTestApp.texts(list(activity)).toString(), MenuTestApp.texts(list(activity)).isEmpty())
    }
}
