/*
 * Timeline row of the journey's arrival, described by the last step (its arrival hour and place).
 */
package com.`is`.android.views.roadmapv2.timeline.model.other

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.results.step.Step

class TimelineArrivalAdapterItem(val lastStep: Step?) : TimelineAdapterItem
