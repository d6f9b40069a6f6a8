/*
 * Measures how long named operations take (for example an itinerary search per mode): a trace is
 * created under a name, then started and stopped by that name alone.
 */
package com.calberio.performance

interface Performance {
    fun createTrace(traceName: String): PerformanceTrace
    fun startTrace(traceName: String)
    fun stopTrace(traceName: String)
}
