/*
 * Footer row with what driving the journey's car steps costs.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.JourneyCarPriceInformation

class TimelineCarPriceAdapterItem(val carPriceInformation: JourneyCarPriceInformation) : TimelineAdapterItem
