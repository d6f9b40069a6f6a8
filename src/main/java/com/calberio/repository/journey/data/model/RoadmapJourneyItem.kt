/*
 * What the roadmap opens with: the selected journey's id, the result list it belongs to as JSON
 * (every group's journeys), the selected journey's index in that list and the journey type (mode
 * key) of the search.
 */
package com.calberio.repository.journey.data.model

data class RoadmapJourneyItem(
    val journeyId: String,
    val journey: String,
    val index: Int,
    val journeyType: String,
)
