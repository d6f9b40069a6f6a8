/*
 * Timeline row that warns of a critical disruption on the journey and offers to search again
 * avoiding it.
 */
package com.`is`.android.views.roadmapv2.timeline.model.header

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

class TimelineAvoidDisruptionAdapterItem : TimelineAdapterItem
