/*
 * Tests the Performance traces bound by performanceModule. Two traces are created by name and
 * unwrapped so their timings can be read, then started and stopped, or left running, while
 * Robolectric's clock is advanced so the durations are exact. Koin is stopped after the test.
 */
package com.calberio.performance

import com.calberio.performance.google.GooglePerformanceTrace
import com.calberio.performance.google.koin.performanceModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Traces are started and stopped by name; a name must be created again after its stop. */
@RunWith(RobolectricTestRunner::class)
class PerformanceTracesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun tracesAreMeasuredByName() {
        loadKoinModules(performanceModule)
        val performance = getKoin().get<Performance>()
        // unwrap gives the underlying trace, whose start time and duration are read below.
        val bus = GooglePerformanceTrace.unwrap(performance.createTrace("itinerary_BUS") as GooglePerformanceTrace)
        val bike = GooglePerformanceTrace.unwrap(performance.createTrace("itinerary_BIKE") as GooglePerformanceTrace)

        performance.startTrace("itinerary_BUS")
        performance.startTrace("itinerary_BIKE")
        // Advancing the shadow clock by 250 ms makes the bus trace's duration exactly 250.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        performance.stopTrace("itinerary_BUS")
        // Stopping a name that was never created does not throw.
        performance.stopTrace("unknown_trace")

        assertEquals(250L, bus.durationMillis)
        assertNotNull(bike.startTimeMillis)
        // The bike trace was started but not stopped, so its start time is set and its duration is
        // still null.
        assertNull(bike.durationMillis)

        // Stopped names are forgotten: starting again does nothing until the trace is re-created.
        performance.startTrace("itinerary_BUS")
        // The bike trace is still known, so stopping it now sets its duration.
        performance.stopTrace("itinerary_BIKE")
        // The bus trace was not created again, so its restart had no effect and the duration stays
        // 250.
        assertEquals(250L, bus.durationMillis)
        assertNotNull(bike.durationMillis)
    }
}
