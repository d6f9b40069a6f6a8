/*
 * The answer of a route search for one mode: its groups of journeys, whether the results are
 * estimated (a quick first answer, the exact one to follow) and the header text of the answer.
 * firstJourney gives the journeys of the first group (an empty list when there is none).
 */
package com.calberio.model.core.data.journey

data class JourneyGroupsContainer(
    val groups: List<JourneyGroup>,
    val estimatedResults: Boolean,
    val header: String? = null,
) {
    fun firstJourney(): JourneysContainer =
        groups.firstOrNull()?.journeys ?: JourneysContainer(null, null, null, null, null, emptyList())
}
