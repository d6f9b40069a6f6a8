/*
 * A tab of the itinerary results: which kind of journey it lists and the modes it covers.
 */
package com.calberio.model.core.data.layouts

import com.calberio.model.core.data.transport.Modes

data class RouteTabs(
    val name: Itinerary,
    val modes: List<Modes> = emptyList()
) {
    enum class Itinerary {
        ALL,
        TRANSPORT,
        WALK,
        BIKE,
        SCOOTER,
        CAR,
        RIDESHARING,
        RIDEHAILING,
        PRIVATETAXI,
        VTC;

        /** The tab's name as the analytics and traces name it. */
        val mode: String get() = name.lowercase()
    }
}
