/*
 * A roadmap step ridden or driven on roads (a bike or a car step) for which the journey planner
 * tells how suitable the roads are: its sections (recommended, normal, discouraged roads, each with
 * its length), and the distances those sections add up to. The timeline's extended-info row draws
 * the sections as a thermometer bar and, for a bike, the share of each kind of road.
 */
package com.calberio.instantbase.model.trip.results.step

import com.calberio.instantbase.model.trip.results.pathinfo.cyclability.SectionInfo

open class ExtendedInfoStep : Step() {

    /** The sections of the step by kind of road, in order; null when the planner sent none. */
    var sectionInfos: List<SectionInfo>? = null

    /** The lengths (metres) of the step's sections, by kind of road. */
    val distances: Distances
        get() = Distances(sectionInfos.orEmpty())

    class Distances(private val sections: List<SectionInfo>) {
        fun getTotal(): Int = sections.sumOf { it.distance }
        fun getRecommendedRoads(): Int = sumOf("RECOMMENDED")
        fun getNormalRoads(): Int = sumOf("NORMAL")
        fun getDiscouragedRoads(): Int = sumOf("DISCOURAGED")

        private fun sumOf(type: String) = sections.filter { it.type.equals(type, ignoreCase = true) }.sumOf { it.distance }
    }
}
