/*
 * One search of departures between two stations of a line, as the two-stations screen records it:
 * the line, the start station and the end station. cacheId names the pair on its line, so that a
 * search made again replaces its earlier entry instead of adding another.
 */
package com.`is`.android.domain.schedules.twostation

import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea

class ScheduleTwoStationsHistory(
    val line: Line?,
    val startStation: StopArea?,
    val endStation: StopArea?
) {
    val cacheId: String
        get() = listOf(line?.id, startStation?.id, endStation?.id).joinToString("|")
}
