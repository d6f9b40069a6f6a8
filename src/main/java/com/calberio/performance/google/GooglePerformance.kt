/*
 * Adapts FirebasePerformance to the Performance interface, tracking traces by name so callers can
 * start and stop them with only the name string.
 */
package com.calberio.performance.google

import com.google.firebase.perf.FirebasePerformance
import com.calberio.performance.Performance

class GooglePerformance(
    private val delegate: FirebasePerformance = FirebasePerformance.getInstance()
) : Performance {
    private val traces = mutableMapOf<String, GooglePerformanceTrace>()

    override fun createTrace(traceName: String): GooglePerformanceTrace {
        val fpTrace = delegate.newTrace(traceName)
        val trace = GooglePerformanceTrace.wrap(fpTrace)
        // Reusing a name replaces the earlier trace in the map.
        traces[traceName] = trace
        return trace
    }

    override fun startTrace(traceName: String) {
        traces[traceName]?.let { GooglePerformanceTrace.unwrap(it).start() }
    }

    override fun stopTrace(traceName: String) {
        traces[traceName]?.let { GooglePerformanceTrace.unwrap(it).stop() }
        // After stop, the name must be created again before start does anything.
        traces.remove(traceName)
    }
}
