package com.`is`.android.views.guiding

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.route.ui.RouteFragment
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.place.Poi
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
 * A bike journey of the route search (from the station to the stadium) is guided turn by turn
 * from its roadmap's "Start guidance": the bike router's itinerary is followed with the positions
 * the device gives (the streets the planner traced: north, then east). The voice tells the ride
 * ahead; the guidance notification tells the instruction to come and how far the destination is;
 * near the end the voice says to ride on, at the stadium it says the arrival and the notification
 * goes. A position a street off the ride is taken as off track and changes nothing of what was
 * told; one on the streets of a ride is on track.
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
        // the positions the app follows come once a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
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

    /** The route cards of the bike tab's page. */
    private fun bikeCards(route: RouteFragment): List<View> {
        val pager = route.requireView().findViewById<ViewPager2>(com.calberio.route.R.id.viewPager)
        MenuTestApp.until { route.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(2)}")?.view?.findViewById<RecyclerView>(com.calberio.route.R.id.resultList)?.childCount ?: 0 > 0 }
        val list = route.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(2)}")!!.requireView().findViewById<RecyclerView>(com.calberio.route.R.id.resultList)
        return (0 until list.childCount).map(list::getChildAt).filter { it.findViewById<View>(com.calberio.route.R.id.resultRoot) != null }
    }

    /** The guidance of the first bike journey from [from] to [to], started from its roadmap, once in progress. */
    private fun guide(from: Poi, to: Poi): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locate(from.latLng!!.latitude, from.latLng!!.longitude)

        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, from, to)
        RouteTestApp.tabs(route).getTabAt(2)!!.select()
        MenuTestApp.settle()
        RouteTestApp.page(route, 2) { texts -> texts.isNotEmpty() }
        bikeCards(route).first().performClick()
        MenuTestApp.until { (app.navController.getCurrentFragment() as? RoadMapFragment)?.view != null }
        val start = (app.navController.getCurrentFragment() as RoadMapFragment).requireView().findViewById<TextView>(R.id.roadmap_start_guidance)
        MenuTestApp.until { start.isEnabled }
        start.performClick()

        MenuTestApp.until { guidance(app)?.getViewModel<BikeGuidingViewModel>()?.guidingStatus?.value?.first == NavigationStatus.IN_PROGRESS }
        return app
    }

    @Test
    fun aBikeJourneyIsGuidedTurnByTurnToItsArrival() {
        val app = guide(gare, stade)
        val bike = guidance(app)!!.getViewModel<BikeGuidingViewModel>()
        assertEquals(
            "${app.navController.getCurrentFragment()} ${guidance(app)?.getViewModel<GuidingViewModel>()?.guidingRoadMapArgs?.value?.journey?.journeyType}",
            NavigationStatus.IN_PROGRESS, bike.guidingStatus.value?.first,
        )

        // the voice tells the ride ahead; at the station the notification tells the turn 1.1 km ahead, the destination 2.4 km away
        MenuTestApp.until { spoken().isNotEmpty() }
        assertTrue(spoken().toString(), spoken().first().startsWith("Let's go for"))
        locate(45.7600, 4.8400)
        MenuTestApp.until { told() != null }
        val (far, farText) = told()!!
        assertEquals("1.1 km", far)
        assertTrue(farText, farText.startsWith("Turn right") && "Destination in 2.4 km" in farText)

        // on the street to the stadium: the destination is nearer
        locate(45.7700, 4.8450)
        MenuTestApp.until { told()?.first != far }
        val half = told()!!.first
        assertTrue("$far then $half", half.removeSuffix(" m").toInt() in 800..900)

        // a street off the ride: off track, nothing told changes
        locate(45.7650, 4.8530)
        assertEquals(NavigationStatus.OFF_TRACK, bike.guidingStatus.value?.first)
        assertEquals(half, told()!!.first)

        // nearly there the voice says to ride on; at the stadium it says the arrival and the notification goes
        locate(45.7699, 4.8558)
        MenuTestApp.until { "Ride on to your destination" in spoken() }
        assertEquals(NavigationStatus.IN_PROGRESS, bike.guidingStatus.value?.first)
        locate(stade.latLng!!.latitude, stade.latLng!!.longitude)
        MenuTestApp.until { bike.guidingStatus.value?.first == NavigationStatus.ARRIVED }
        assertTrue(spoken().toString(), "You have arrived" in spoken())
        assertNull(notification())
    }

    @Test
    fun aRideAlongItsStreetsIsOnTrack() {
        // the ride from the university goes north along its street, then west to the quai
        val app = guide(RouteTestApp.stop("SA05", "Université", 45.7530, 4.8480), RouteTestApp.stop("SA11", "Quai Vert", 45.7655, 4.8450))
        val bike = guidance(app)!!.getViewModel<BikeGuidingViewModel>()
        locate(45.7620, 4.8480)
        assertEquals(NavigationStatus.IN_PROGRESS, bike.guidingStatus.value?.first)
    }
}
