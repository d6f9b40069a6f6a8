/*
 * Footer row with the CO2 the journey emits (g) and what the same trip by car would emit.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

class TimelineCo2AdapterItem(val co2: String, val carCo2: String) : TimelineAdapterItem
