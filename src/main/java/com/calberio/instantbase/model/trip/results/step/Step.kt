/*
 * One step of a journey's roadmap, built from one path of the journey planner's answer: where it
 * leaves from and arrives, at what time, and what it travels by. The roadmap timeline and the
 * guidance show one row or card per step; the step kinds (walk, public transport, bike, car, on
 * demand...) extend it with what they add. The transport is the path's mode as the server writes
 * it; a step whose transport is not a way of travelling (a via) reads as VIASTEP. The provider of
 * the step's data (origin, e.g. an external bike router) is kept for the partnership banner.
 */
package com.calberio.instantbase.model.trip.results.step

import android.content.Context
import com.calberio.core.data.transport.getModeName
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineStepInterface
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.results.Notes
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.`is`.android.tools.date.DateTools

abstract class Step : TimelineStepInterface, TimelineAdapterItem {

    /** Where the step leaves from. */
    var from: Stop = Stop()

    /** Where the step arrives. */
    var to: Stop = Stop()

    /** Departure and arrival of the step (ISO 8601, as the planner writes them), null when unknown. */
    var departure: String? = null
    var arrival: String? = null

    /** What the step travels by (a mode, a kind of point of interest, or a plain step). */
    var transport: Transport = Transport.Step("")

    /** Notes the planner attaches to the step, in its order. */
    var notes: List<Notes> = emptyList()

    /** Who computed the step (the journey planner or a partner router), null when unknown. */
    var origin: String? = null

    /** The via point a walk step leads to or leaves from, null when the step has none. */
    var via: StepVia? = null

    /** Encoded shapes (polylines) of the step, in order, null when none are known. */
    var routeProjection: List<String>? = null

    /** The stand the step goes through (a vehicle picked up there...), null when it has none. */
    var stand: TimelineStandInterface? = null

    /** The row's title: the name of the step's mode; kinds with an operator give its id instead. */
    open fun getTimelineTitle(context: Context): CharSequence =
        transport.getModeName()?.let(context::getString).orEmpty()

    /** The mode of the step; a step whose transport is not a mode (a via) is a VIASTEP. */
    val mode: Modes
        get() = (transport as? Transport.Mode)?.mode ?: Modes.VIASTEP

    /** The stop the step ends at, the one the arrival row describes. */
    val toStop: Stop
        get() = to

    /** The stop the step starts from. */
    val fromStop: Stop
        get() = from

    /** Departure hour as shown on the roadmap ("08:12"), null without a departure date. */
    val departureHour: String?
        get() = DateTools.parseISO8601Date(departure)?.let { DateTools.getDateAsString(it, HOUR_FORMAT) }

    /** Arrival hour as shown on the roadmap ("08:34"), null without an arrival date. */
    val arrivalHour: String?
        get() = DateTools.parseISO8601Date(arrival)?.let { DateTools.getDateAsString(it, HOUR_FORMAT) }

    override val timelineDepartureHour: String?
        get() = departureHour

    override val timelineDepartureLocation: String?
        get() = from.name

    override val timelineDepartureLocality: String?
        get() = from.city

    private companion object {
        /** Hours as the roadmap shows them. */
        const val HOUR_FORMAT = "HH:mm"
    }
}
