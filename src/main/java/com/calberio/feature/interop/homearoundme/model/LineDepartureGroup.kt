/*
 * The next departures of one line at a nearby stop, as one row of the around-me detail: the line,
 * the stop point it leaves from when known, and its coming departures (each with its direction
 * and destination), soonest first.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.StopPointTimeSchedule

data class LineDepartureGroup(
    val line: Transport.Line,
    val stopPoint: Place.StopPoint?,
    val schedules: List<StopPointTimeSchedule>,
)
