/*
 * Timeline row that presents a ride-sharing journey found by an outside service (its ad), shown
 * when the app has no route search of its own.
 */
package com.`is`.android.views.roadmapv2.timeline.model.header

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.Journey

class TimelineExternalAdAdapterItem(val journey: Journey) : TimelineAdapterItem
