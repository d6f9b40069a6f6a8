/*
 * Whether the planner could price a journey: all of it (FULL), part of it (PARTIAL) or none (NO).
 */
package com.calberio.instantbase.model.trip.results

enum class FareAvailability { FULL, PARTIAL, NO }
