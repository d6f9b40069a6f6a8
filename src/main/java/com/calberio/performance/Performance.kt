/*
 * Measures how long named operations take (for example an itinerary search per mode): a trace is
 * created under a name, then started and stopped by that name alone.
 */
package com.calberio.performance

import com.calberio.model.core.data.layouts.RouteTabs

interface Performance {
    fun createTrace(traceName: String): PerformanceTrace
    fun startTrace(traceName: String)
    fun stopTrace(traceName: String)

    /** The trace of an itinerary tab's search, named after the tab's mode. */
    fun startTrace(tab: RouteTabs.Itinerary) = startTrace("journey_${tab.mode}")

    fun stopTrace(tab: RouteTabs.Itinerary) = stopTrace("journey_${tab.mode}")
}
