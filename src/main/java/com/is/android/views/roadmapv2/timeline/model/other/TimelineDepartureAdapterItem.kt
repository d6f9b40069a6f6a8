/*
 * Timeline row of the journey's departure: the first step's hour and place.
 */
package com.`is`.android.views.roadmapv2.timeline.model.other

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

class TimelineDepartureAdapterItem : TimelineAdapterItem
