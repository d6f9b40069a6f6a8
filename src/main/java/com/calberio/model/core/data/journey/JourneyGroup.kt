/*
 * One group of a route search answer (e.g. public transport, bike, car): its name, its journeys,
 * the errors the server gave for it and the information blocks to show with it.
 */
package com.calberio.model.core.data.journey

data class JourneyGroup(
    val group: String?,
    val journeys: JourneysContainer,
    val errors: List<JourneyError> = emptyList(),
    val information: Information? = null,
)
