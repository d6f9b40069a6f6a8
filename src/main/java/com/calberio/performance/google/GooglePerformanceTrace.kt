/*
 * A performance trace backed by a Firebase Performance Trace; wrap and unwrap convert between the
 * two so that only this package sees the Firebase type.
 */
package com.calberio.performance.google

import com.calberio.performance.PerformanceTrace
import com.google.firebase.perf.metrics.Trace

class GooglePerformanceTrace private constructor(private val delegate: Trace) : PerformanceTrace {

    override val name: String get() = delegate.name

    companion object {
        fun wrap(trace: Trace): GooglePerformanceTrace = GooglePerformanceTrace(trace)

        fun unwrap(trace: GooglePerformanceTrace): Trace = trace.delegate
    }
}
