/*
 * What the roadmap timeline's rows ask of the screen: focus a step on the map, scroll the list to
 * a row, pick another stand or bike park for a step (or apply one), avoid a line, a stop or a
 * disruption and search again, open a line's next departures (from stop areas or from a stop
 * point), go back to edit the search, book a dynamic ride-share or publish a ride-sharing ad, and
 * the analytics tags of the journey shown.
 */
package com.`is`.android.views.roadmapv2.timeline

import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface
import com.calberio.sdktagmanager.tags.BaseTag

interface RoadmapV2TimelineListener {
    fun seeStepOnMap(step: Step?)
    fun scrollTimelineToSeeAdapterPos(adapterPos: Int)
    fun pickBikeParkAlternatives(currentBikeStep: PrivateBikeStep)
    fun pickStandAlternatives(currentStand: TimelineStandInterface)
    fun changeStand(timelineStandInterface: TimelineStandInterface, newRoute: Boolean)
    fun evictLine(line: Line)
    fun evictPoint(stop: Stop)
    fun avoidDisruption()
    fun showNextDepartures(
        line: Line?,
        departureStopAreaId: String?,
        departureStopAreaName: String?,
        departureStopAreaLat: Double?,
        departureStopAreaLon: Double?,
        toStopAreaId: String?,
        toStopAreaName: String?
    )
    fun showNextDepartures(line: Line?, stopPoint: StopPoint?, direction: String?, directionDisplay: String?)
    fun editTrip()
    fun createUserJourney()
    fun getJourneyMetaData(): List<BaseTag>?
    fun redirectToCreateAd()
}
