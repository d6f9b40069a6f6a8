/*
 * Groups stop time schedules with their direction entries, and adds a nullable error string beside
 * them.
 */
package com.calberio.model.core.data.nextdepartures

import com.calberio.model.core.data.place.StopPointTimeSchedule

data class NextDeparturesItem(
    val times: List<StopPointTimeSchedule>,
    val directions: List<NextDeparturesDirection>,
    val error: String?
)
