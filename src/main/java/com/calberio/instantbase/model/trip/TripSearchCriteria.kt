/*
 * Names the route criteria that a trip search accepts. The criterion trip option checks a saved
 * "pref_criterion" value against CRITERIAS and falls back to FASTEST when the name is not listed.
 */
package com.calberio.instantbase.model.trip

object TripSearchCriteria {
    const val FASTEST = "FASTEST"
    const val LESS_WALKING = "LESS_WALKING"
    const val LESS_CONNECTIONS = "LESS_CONNECTIONS"

    /** Every accepted criterion name, FASTEST first. */
    @JvmField
    val CRITERIAS: List<String> = listOf(FASTEST, LESS_WALKING, LESS_CONNECTIONS)
}
