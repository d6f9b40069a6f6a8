/*
 * Footer row naming the partners whose data the journey uses.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.results.Partner

class TimelinePartnerAdapterItem(val partners: List<Partner>?) : TimelineAdapterItem
