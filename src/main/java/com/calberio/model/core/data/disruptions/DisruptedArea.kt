/*
 * An area of the network (a town, a district) on the disruption board, with its lines and the
 * disruptions in force now and those to come.
 */
package com.calberio.model.core.data.disruptions

import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.Line

data class DisruptedArea(
    val id: String,
    val name: String,
    val lines: List<Line>,
    val currentDisruptions: List<Disruption>,
    val futureDisruptions: List<Disruption>
)
