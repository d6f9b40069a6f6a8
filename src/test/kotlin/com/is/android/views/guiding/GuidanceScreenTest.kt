package com.`is`.android.views.guiding

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.SupportMapFragment
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.place.Poi
import com.calberio.repository.StubServer
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.guiding.geofencing.GuidingService
import com.`is`.android.views.guiding.map.GuidingMapFragment
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.RoadMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Guidance through its screen: a public transport journey found by the route search opens its roadmap,
 * whose "Start guidance" opens the guidance screen: the map and one card per step, the first one
 * current (walk to the tram) while the user is a street away. Reaching the tram stop moves the current card to boarding the tram.
 * Started from outside the network's area, the guidance says it cannot follow and Close leaves it.
 * Stop asks first: Cancel keeps the guidance, Stop ends it and goes back to the roadmap.
 * The guidance map of a metro journey draws its walks and its ride, the ride in the line's colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class GuidanceScreenTest {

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
        runStartedServices()
    }

    private var service: ServiceController<GuidingService>? = null

    /** Android runs the intents the app sent to the guiding service (geofence alerts); Robolectric only records them. */
    private fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != GuidingService::class.java.name) continue
            val controller = service ?: Robolectric.buildService(GuidingService::class.java, intent).create().also { service = it }
            controller.get().onStartCommand(intent, 0, 1)
            MenuTestApp.settle()
        }
    }

    private fun guidance(app: MainCalbeRio) = app.navController.getCurrentFragment() as? GuidingFragment

    private fun steps(app: MainCalbeRio) = guidance(app)!!.getViewModel<GuidingViewModel>()

    /** The texts of the card the guidance shows as current (empty while it is not laid out). */
    private fun currentCard(app: MainCalbeRio): List<String> {
        val pager = guidance(app)?.view?.findViewById<RecyclerView>(R.id.guiding_steps_pager) ?: return emptyList()
        val index = steps(app).currentStepIndex.value ?: return emptyList()
        return pager.findViewHolderForAdapterPosition(index)?.itemView?.let { MenuTestApp.texts(it) }.orEmpty()
    }

    private fun button(which: Int): View = when (val dialog = ShadowDialog.getLatestDialog()) {
        is AlertDialog -> dialog.getButton(which)
        is android.app.AlertDialog -> dialog.getButton(which)
        else -> error("No alert shown: $dialog")
    }

    /** Located at [lat], [lon] with the location allowed, opens the roadmap of the first journey from [from] to [to]. */
    private fun openRoadMap(lat: Double, lon: Double, from: Poi, to: Poi): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locate(lat, lon)
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, from, to)
        RouteTestApp.page(route, 0) { texts -> texts.count { it.endsWith(" €") } >= 1 }
        RouteTestApp.cards(route).first().performClick()
        MenuTestApp.until { (app.navController.getCurrentFragment() as? RoadMapFragment)?.view != null }
        return app
    }

    private fun startGuidance(app: MainCalbeRio) {
        val roadMap = app.navController.getCurrentFragment() as RoadMapFragment
        val start = roadMap.requireView().findViewById<TextView>(R.id.roadmap_start_guidance)
        MenuTestApp.until { start.isEnabled }
        start.performClick()
        MenuTestApp.settle()
    }

    @Test
    fun theRoadmapStartsTheGuidanceWhoseCardFollowsThePosition() {
        val context = RuntimeEnvironment.getApplication()
        val app = openRoadMap(48.8566, 2.3522, gare, stade) // far from the network

        // outside the network's area: the guidance cannot follow, Close goes back to the roadmap
        startGuidance(app)
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val refused = MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(refused.toString(), refused.contains(context.getString(com.calberio.core.R.string.position_not_in_bounds)))
        button(DialogInterface.BUTTON_NEGATIVE).performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is RoadMapFragment }
        assertTrue(app.navController.getCurrentFragment() is RoadMapFragment)

        // a street away from the station: the guidance shows the walk to the tram first
        locate(45.7580, 4.8400)
        startGuidance(app)
        MenuTestApp.until { currentCard(app).isNotEmpty() }
        val walk = currentCard(app)
        assertTrue(walk.toString(), walk.any { it.endsWith("Gare Centrale") } && "See on map" in walk)

        // at the tram stop the current card is boarding the tram
        val steps = steps(app).journeySteps.value!!
        val tramStop = steps.first { it is GuidingStep.PublicTransport.Departure }.from
        locate(tramStop.lat, tramStop.lon)
        MenuTestApp.until { currentCard(app) != walk && currentCard(app).isNotEmpty() }
        val board = currentCard(app)
        assertTrue(board.toString(), "${tramStop.displayName} (you are here)" in board)

        // Stop asks first: Cancel keeps the guidance, Stop ends it
        guidance(app)!!.requireView().findViewById<View>(R.id.stop_guidance).performClick()
        MenuTestApp.settle()
        button(DialogInterface.BUTTON_NEGATIVE).performClick()
        MenuTestApp.settle()
        assertTrue(guidance(app) != null)
        guidance(app)!!.requireView().findViewById<View>(R.id.stop_guidance).performClick()
        MenuTestApp.settle()
        button(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is RoadMapFragment }
        assertEquals(RoadMapFragment::class, app.navController.getCurrentFragment()!!::class)
    }

    @Test
    fun theGuidanceMapOfAPublicTransportJourneyDrawsItsWays() {
        val app = openRoadMap(45.7735, 4.8290, RouteTestApp.stop("SA04", "Croix-Haute", 45.7735, 4.8290), RouteTestApp.stop("SA05", "Université", 45.7530, 4.8480))
        startGuidance(app)

        // walk, metro A in its red, walk
        val guidingMap = { guidance(app)?.childFragmentManager?.findFragmentById(R.id.map_fragment_container) as? GuidingMapFragment }
        val map = { (guidingMap()?.childFragmentManager?.findFragmentById(R.id.generic_map_container) as? SupportMapFragment)?.map }
        MenuTestApp.until { map()?.polylines()?.size == 3 }
        val lines = map()!!.polylines()
        assertEquals(listOf(2, 2, 5), lines.map { it.points.size })
        assertEquals(android.graphics.Color.parseColor("#E3001B"), lines.last().color)
    }
}
