/*
 * A disruption listed on a blocked route card: its title and message, and the line it affects (the
 * line badge and the line's own disruptions, from which the card picks its icon).
 */
package com.calberio.route.data.journey.model

import com.calberio.model.core.data.transport.Disruption

data class JourneyDisruptionItem(
    val id: String,
    val title: String,
    val message: String,
    val line: Line,
) {
    data class Line(
        val id: String,
        val number: String,
        val color: String,
        val textColor: String,
        val imageTimestamp: String?,
        val imageName: String?,
        val disruptions: List<Disruption>?,
    )
}
