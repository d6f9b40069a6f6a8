/*
 * One key figure of the user's journey history (e.g. the journeys made, the CO2 saved): its type,
 * its value, the unit it is counted in and the period it covers, as dates.
 */
package com.calberio.model.core.data.journey

import java.util.Date

data class Kpi(
    val type: String,
    val value: Double,
    val unit: String?,
    val startDate: Date?,
    val endDate: Date?,
)
