/*
 * Footer row with the elevation chart of a bike journey.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.results.ElevationData

class TimelineBikeChartAdapterItem(val elevationData: ElevationData?) : TimelineAdapterItem
