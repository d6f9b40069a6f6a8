/*
 * The around-me clustering configuration once read: one level per group of the configuration
 * (a place type, narrowed to modes for stop areas, stop points and free-floating vehicles), each
 * with the zoom ranges, as percentages [first, second) of the map's zoom span, in which its markers
 * are drawn as small dots, in full, with their name or with their lines' badges; and the colours of
 * the small dots, per operator or by default.
 */
package com.calberio.model.proximity

import com.calberio.model.core.data.layouts.ProximityFilters

data class ProximityClustering(
    val levels: List<Level>,
    val colors: Colors? = null
) {
    data class Level(
        val type: ProximityFilters.Type,
        val smallRange: Pair<Int, Int>,
        val fullRange: Pair<Int, Int>,
        val nameRange: Pair<Int, Int>? = null,
        val linePictoRange: Pair<Int, Int>? = null
    ) {
        /** The lowest zoom percentage at which this level draws anything. */
        fun minZoomValue(): Int =
            listOfNotNull(smallRange, fullRange, nameRange, linePictoRange)
                .filter { it.second > it.first }
                .minOfOrNull { it.first } ?: 100
    }

    data class Colors(
        val defaultColor: String?,
        val operatorColors: List<OperatorColor>?
    )

    data class OperatorColor(
        val id: String,
        val color: String?
    )
}
