/*
 * What the roadmap's map part asks of the screen: show the previous or the next journey of the
 * result list (its arrow buttons).
 */
package com.`is`.android.views.roadmapv2.map

interface RoadMapV2MapListener {
    fun selectPreviousJourney()
    fun selectNextJourney()
}
