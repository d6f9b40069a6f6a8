/*
 * The key of an upcoming-departures lookup: a stop point, or a whole stop area when stopPointId is
 * null, optionally for one line only.
 */
package com.calberio.repository.place.data

data class UpcomingDeparturesKey(
    val stopAreaId: String,
    val stopPointId: String? = null,
    val lineId: String? = null
)
