/*
 * What one itinerary tab shows: the rows of its result list, the errors its sections gave, and the
 * metadata of the search (the dates from which an earlier arrival or a later departure can be
 * searched).
 */
package com.calberio.route.data.journey.model

import java.util.Date

data class JourneySet(
    val journeyItems: List<JourneyItem>,
    val sectionErrors: List<JourneyItem.Result.JourneyError>,
    val metadata: JourneySetMetadata?,
)

data class JourneySetMetadata(
    val arriveEarlierDate: Date?,
    val leaveLaterDate: Date?,
)
