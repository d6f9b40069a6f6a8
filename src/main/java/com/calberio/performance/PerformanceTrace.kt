/*
 * One measured operation, known by its name.
 */
package com.calberio.performance

interface PerformanceTrace {
    val name: String
}
