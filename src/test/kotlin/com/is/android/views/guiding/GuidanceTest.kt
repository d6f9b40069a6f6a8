/*
 * Covers guidance over a journey built by hand rather than fetched: a Gson-parsed journey gets
 * roadmap-style steps, is saved in the guiding repository, and the guiding view model is
 * initialised on it. Each move pushes a GPS fix through the location manager shadow, idles the
 * main looper, then replays the recorded starts of GuidingService through one kept
 * ServiceController. The card helper turns the current step into a short string, so each move can
 * be checked by text. The service field carries that controller across every replay of a test.
 */
package com.`is`.android.views.guiding

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.instantbase.model.trip.results.step.StepVia
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.google.gson.Gson
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.views.guiding.data.GuidingRepository
import com.`is`.android.views.guiding.geofencing.GuidingService
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.guidingSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * A journey (walk, bus L1 with one stop on the way, tram L2, walk) handed to the guidance as
 * the roadmap hands it (the guiding repository). The guidance lists its cards and follows the
 * device: positions set through Robolectric's location shadows raise the geofence alerts (platform
 * fallback, no Play services), the guiding service takes them, and the current card moves from
 * boarding L1 to riding it and then to boarding L2, with the step-ending warning posted on the way.
 * Without the location permission, the guidance says geofencing cannot run and starts no service.
 */
@RunWith(RobolectricTestRunner::class)
class GuidanceTest {

    /**
     * The stops climb north-east in journey order; home and work have no stop area, so json writes
     * their stopareaid as a bare null.
     */
    private val home = stop("HOME", null, 45.7600, 4.8300)
    private val a = stop("SP:A:L1", "SA:A", 45.7620, 4.8350)
    private val x = stop("SP:X:L1", "SA:X", 45.7660, 4.8400)
    private val b = stop("SP:B:L1", "SA:B", 45.7700, 4.8450)
    private val c = stop("SP:C:L2", "SA:C", 45.7800, 4.8550)
    private val work = stop("WORK", null, 45.7810, 4.8600)

    /**
     * The bus path ends at b and the tram path starts at b, so the change from L1 to L2 happens at
     * the same stop point.
     */
    private val journeyJson = """{"id": "J:TRANSPORT:1", "journeyType": 1, "startdatetime": "2026-12-19T08:00:00",
        "paths": [
          {"mode": "WALK", "start": ${json(home)}, "end": ${json(a)}},
          {"mode": "BUS", "start": ${json(a)}, "end": ${json(b)}, "departuredatetime": "2026-12-19T08:05:00",
           "vehiclejourney": {"id": "VJ1", "direction": "1", "line": {"id": "L1", "sName": "1", "mode": "BUS"}}},
          {"mode": "TRAMWAY", "start": ${json(b)}, "end": ${json(c)}, "departuredatetime": "2026-12-19T08:15:00",
           "vehiclejourney": {"id": "VJ2", "direction": "1", "line": {"id": "L2", "sName": "T2", "mode": "TRAMWAY"}}},
          {"mode": "WALK", "start": ${json(c)}, "end": ${json(work)}}]}"""

    /**
     * The name is set to the id, so the card texts can be built from ids alone.
     */
    private fun stop(id: String, area: String?, lat: Double, lon: Double) = StopPoint().apply {
        this.id = id; stopareaid = area; name = id; this.lat = lat; this.lon = lon
    }

    /**
     * A null area gives the JSON literal null through the safe call, any other area is quoted; for
     * home this writes "stopareaid": null.
     */
    private fun json(s: StopPoint) = """{"id": "${s.id}", "stopareaid": ${s.stopareaid?.let { "\"$it\"" }}, "name": "${s.name}", "lat": ${s.lat}, "lon": ${s.lon}}"""

    /** The journey with the steps the roadmap builds from its paths. */
    private fun journey(): Journey = Gson().fromJson(journeyJson, Journey::class.java).apply {
        // Copies the start and end of paths[path] and the mode onto the step and returns the step
        // itself, so it can go straight into the list.
        fun <T : Step> T.of(path: Int, mode: Modes) = apply {
            from = paths[path].start; to = paths[path].end; transport = Transport.Mode(mode)
        }
        // Parsed with the id doubling as short name; the cards only compare line ids.
        fun line(id: String) = Gson().fromJson("""{"id": "$id", "sName": "$id"}""", Line::class.java)
        // The four steps match the four paths by index; only the bus step carries x as a stop on
        // the way.
        steps = listOf(
            WalkStep().of(0, Modes.WALK),
            PTStep(line("L1"), stops = listOf(x)).of(1, Modes.BUS),
            PTStep(line("L2")).of(2, Modes.TRAMWAY),
            WalkStep().of(3, Modes.WALK),
        )
    }

    /**
     * The activity is launched first and the journey is saved before init is called; the pair
     * gives back the view model and the application used later as context.
     */
    private fun startGuidance(): Pair<GuidingViewModel, Context> {
        val activity = MenuTestApp.launch("menu")
        GlobalContext.get().get<GuidingRepository>()
            .saveGuiding(GuidingJourney(journey(), "TRANSPORT", null, "results-1"))
        val viewModel = activity.getViewModel<GuidingViewModel>()
        viewModel.init()
        idle()
        return viewModel to activity.application
    }

    /**
     * Runs only the tasks already due on the main looper; the clock does not move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Kept for the whole test, so every later intent reaches the service instance created for the
     * first one.
     */
    private var service: ServiceController<GuidingService>? = null

    /** Android runs the intents the app sent to the guiding service; Robolectric only records them. */
    private fun runStartedServices(context: Context) {
        // Drains the recorded starts until none is left, delivering each with start id 1 and
        // idling so the work it posts runs before the next intent.
        while (true) {
            val intent: Intent = shadowOf(context as android.app.Application).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(GuidingService::class.java, intent).create().also { service = it }
            controller.get().onStartCommand(intent, 0, 1)
            idle()
        }
    }

    private fun moveTo(context: Context, s: StopPoint) {
        val locations = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Moving the clock 11 s first gives each fix an elapsed time later than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shadowOf(locations).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = s.lat; longitude = s.lon
            time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        idle()
        // Geofence alerts raised by the new position are recorded as service starts and only reach
        // the service here.
        runStartedServices(context)
    }

    /**
     * A step of no listed kind falls back to toString, and a null current step gives "null".
     */
    private fun GuidingViewModel.card(): String = when (val step = currentStep.value) {
        is GuidingStep.PublicTransport.Departure -> "board ${step.ptStep.line.id} at ${step.from.id}"
        is GuidingStep.PublicTransport.Combined -> "ride ${step.ptStep.line.id} to ${step.to.id}"
        is GuidingStep.Walk -> "walk to ${step.to.id}"
        else -> step.toString()
    }

    @Test
    fun theCurrentStepFollowsThePositionAlongTheJourney() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permission and an enabled GPS provider must be in place before startGuidance, since they
        // are the only difference from the no-permission test.
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (guidance, app) = startGuidance()

        // Six cards come from four steps: each public transport step gives a Departure card and
        // then a Combined card.
        assertEquals(
            listOf(GuidingStep.Walk::class, GuidingStep.PublicTransport.Departure::class, GuidingStep.PublicTransport.Combined::class,
                GuidingStep.PublicTransport.Departure::class, GuidingStep.PublicTransport.Combined::class, GuidingStep.Walk::class),
            guidance.journeySteps.value!!.map { it::class },
        )
        assertEquals("walk to SP:A:L1", guidance.card())
        // The foreground start is replayed before any move, so the controller exists before the
        // first geofence intent.
        runStartedServices(app) // the foreground start

        moveTo(app, a)
        // Reaching the first stop moves the card from the walk to boarding L1.
        assertEquals("board L1 at SP:A:L1", guidance.card())
        moveTo(app, x)
        assertEquals("ride L1 to SP:B:L1", guidance.card())
        // The step-ending warning is looked up by its text among every posted notification, not by
        // id.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { it.extras.getCharSequence("android.text")?.toString() == app.getString(com.calberio.core.R.string.guiding_ending_step_notif_text) })
        moveTo(app, b)
        // The tram card names b, the stop where the bus ride ended.
        assertEquals("board L2 at SP:B:L1", guidance.card())
    }

    /** Reopened on the journey it already follows, the guidance shows the buildings as they were left. */
    @Test
    fun reopenedGuidanceRestoresTheBuildingsState() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Buildings are switched off on the first view model before the second one is built.
        startGuidance().first.toggleBuildingEnabled(false)

        // A second view model from Koin, initialised while the same journey is still saved.
        val reopened = GlobalContext.get().get<GuidingViewModel>()
        reopened.init()
        Thread.sleep(1500) // the restore waits a second
        idle()
        // peekContent reads the event without marking it handled.
        assertEquals(true, reopened.animateMapTilt.value?.peekContent())
    }

    @Test
    fun eachViaDirectionFollowsItsOwnWalk() {
        // Giving every walk a via adds one ViaDirection right after each of the two walks, eight
        // cards in all.
        val steps = journey().apply { steps = steps!!.onEach { if (it is WalkStep) it.via = StepVia() } }.guidingSteps
        assertEquals(
            listOf(GuidingStep.Walk::class, GuidingStep.ViaDirection::class, GuidingStep.PublicTransport.Departure::class,
                GuidingStep.PublicTransport.Combined::class, GuidingStep.PublicTransport.Departure::class,
                GuidingStep.PublicTransport.Combined::class, GuidingStep.Walk::class, GuidingStep.ViaDirection::class),
            steps.map { it::class },
        )
    }

    @Test
    fun withoutLocationPermissionTheGuidanceSaysGeofencingCannotRun() {
        // No permission is granted in this test, so location access stays denied.
        val (guidance, app) = startGuidance()

        val refused = guidance.notifyGeofenceException.value
        assertFalse(refused!!.permissionGranted)
        // No start of any service was recorded.
        assertNull(shadowOf(app as android.app.Application).nextStartedService)
        // The current card stays on the first walk.
        assertEquals("walk to SP:A:L1", guidance.card())
    }
}
