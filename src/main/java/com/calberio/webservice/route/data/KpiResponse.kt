/*
 * One key figure of the user's journey history as the route web service sends it: type, value,
 * unit and the period it covers (ISO 8601 dates).
 */
package com.calberio.webservice.route.data

data class KpiResponse(
    val type: String?,
    val value: Double?,
    val unit: String?,
    val startDate: String?,
    val endDate: String?,
)
