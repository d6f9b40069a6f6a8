/*
 * Traffic level of a road section of a route, as the journey planner reports it. The levels come
 * in pairs of the same meaning (SMOOTH and GOOD, CONGESTED and MEDIUM, HEAVY_TRAFFIC and BAD),
 * each pair drawn in one colour.
 */
package com.calberio.instantbase.model.trip.results.pathinfo

enum class TrafficLevel {
    SMOOTH,
    GOOD,
    CONGESTED,
    MEDIUM,
    HEAVY_TRAFFIC,
    BAD
}
