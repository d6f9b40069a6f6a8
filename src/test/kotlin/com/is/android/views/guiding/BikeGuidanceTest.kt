package com.`is`.android.views.guiding

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.`is`.android.R
import com.`is`.android.nornetor.domain.feedback.notification.GuidingNotificationHelper
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.guiding.model.NavigationStatus
import com.`is`.android.views.roadmapv2.RoadMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/**
 * J25: a bike journey of the route search (north from the station, then east to the stadium) is
 * guided turn by turn from its roadmap's "Start guidance": the bike router's itinerary is
 * followed with the positions the device gives. The guidance notification tells the turn to come
 * and how far it is; the voice says the turn when it is near and the arrival at the end, where
 * the notification goes. A position far off the itinerary is taken as off track and changes
 * nothing of what was told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class BikeGuidanceTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun locate(lat: Double, lon: Double) {
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        MenuTestApp.settle()
    }

    private fun guidance(app: MainCalbeRio) = app.navController.getCurrentFragment() as? GuidingFragment

    private fun notification(): Notification? = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        .getNotification(GuidingNotificationHelper.INSTRUCTIONS_NOTIFICATION_ID)

    private fun told(): Pair<String, String>? = notification()?.let {
        it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
    }

    private fun spoken(): List<String> = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList }.orEmpty()

    @Test
    fun aBikeJourneyIsGuidedTurnByTurnToItsArrival() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locate(gare.latLng!!.latitude, gare.latLng!!.longitude)

        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        RouteTestApp.tabs(route).getTabAt(2)!!.select()
        MenuTestApp.settle()
        RouteTestApp.page(route, 2) { RouteTestApp.cards(route).isNotEmpty() }
        RouteTestApp.cards(route).first().performClick()
        MenuTestApp.until { (app.navController.getCurrentFragment() as? RoadMapFragment)?.view != null }
        val start = (app.navController.getCurrentFragment() as RoadMapFragment).requireView().findViewById<TextView>(R.id.roadmap_start_guidance)
        MenuTestApp.until { start.isEnabled }
        start.performClick()

        MenuTestApp.until { guidance(app)?.getViewModel<BikeGuidingViewModel>()?.guidingStatus?.value?.first == NavigationStatus.IN_PROGRESS }
        val bike = guidance(app)!!.getViewModel<BikeGuidingViewModel>()
        assertEquals(NavigationStatus.IN_PROGRESS, bike.guidingStatus.value?.first)

        // at the station: the turn right at the end of the street north, 1.1 km away
        locate(45.7600, 4.8400)
        MenuTestApp.until { told() != null }
        val (far, farText) = told()!!
        assertTrue(farText, farText.contains("Turn right") && farText.contains("Destination in"))
        assertTrue(far, far.endsWith(" km") || far.endsWith(" m"))

        // half way north: the turn is nearer
        locate(45.7650, 4.8400)
        MenuTestApp.until { told()?.first != far }
        val half = told()!!.first
        assertTrue("$far then $half", half.removeSuffix(" m").toInt() in 500..600)

        // far east of the street: off track, nothing told changes
        locate(45.7650, 4.8520)
        assertEquals(NavigationStatus.OFF_TRACK, bike.guidingStatus.value?.first)
        assertEquals(half, told()!!.first)

        // at the corner the voice says the turn; at the stadium, the arrival
        locate(45.7699, 4.8400)
        MenuTestApp.until { spoken().any { it.startsWith("Turn right") } }
        assertTrue(spoken().toString(), spoken().any { it.startsWith("Turn right") })
        locate(45.7700, 4.8490)
        locate(stade.latLng!!.latitude, stade.latLng!!.longitude)
        MenuTestApp.until { bike.guidingStatus.value?.first == NavigationStatus.ARRIVED }
        assertTrue(spoken().toString(), "You have arrived" in spoken())
        assertNull(notification())
    }
}
