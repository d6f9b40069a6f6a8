/*
 * Draws a line's badge (its id, colours, short name and image) in a line icon view, as the
 * direction headers show the line of their departures.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.calberio.core.ui.LineIconViewV2
import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor

internal fun LineIconViewV2.build(line: Line) =
    build(line.id.orEmpty(), line.getLineColor(), line.getTextLineColor(), line.sname.orEmpty(), line.imageTimestamp, line.imageName)
