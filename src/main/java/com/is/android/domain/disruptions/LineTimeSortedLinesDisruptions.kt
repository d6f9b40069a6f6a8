/*
 * The current and future disruptions of one line, named by the line: an entry of the favourite
 * lines' disruptions answer.
 */
package com.`is`.android.domain.disruptions

import com.calberio.instantbase.model.line.Line

class LineTimeSortedLinesDisruptions(
    lineId: String? = null,
    line: Line? = null,
    currentDisruptions: List<LinesDisruption>? = null,
    futureDisruptions: List<LinesDisruption>? = null
) : TimeSortedLinesDisruptions(lineId, line, currentDisruptions, futureDisruptions)
