/*
 * One line serving a nearby stop, with the stop point where it calls: the around-me detail opens
 * that line's next departures from this stop point when the line is tapped.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.model.core.data.place.Place

data class LineStopPointGroup(
    val line: Transport.Line,
    val stopPoint: Place.StopPoint,
)
