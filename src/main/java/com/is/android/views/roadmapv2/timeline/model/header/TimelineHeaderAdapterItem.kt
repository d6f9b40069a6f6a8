/*
 * Timeline row above the departure that shows the text the planner puts above the journey.
 */
package com.`is`.android.views.roadmapv2.timeline.model.header

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

class TimelineHeaderAdapterItem(val header: String) : TimelineAdapterItem
