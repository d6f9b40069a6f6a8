/*
 * A roadmap step walked, from the place or stop where it starts to the one where it ends. An info
 * step is a walk the planner only describes (inside a station, for example), with the notes that
 * tell the way and, when there is one, the plan of the place to download.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.instantbase.model.trip.results.step.Step

class WalkStep : Step() {
    /** True for a walk told by its notes and plan rather than by a route. */
    var isInfoStep: Boolean = false

    /** Turn-by-turn indications of the walk, in order. */
    var indications: List<Indication> = emptyList()

    /** Obstacles reported along the walk. */
    var obstacles: List<WalkPathObstacle> = emptyList()

    /** Plan of the place the info step crosses, null when none is offered. */
    var mapFile: MapFile? = null

    /** A downloadable plan: its name, where to get it and its size in kilobytes. */
    class MapFile(val name: String?, val url: String?, val sizeInKo: Int?)
}
