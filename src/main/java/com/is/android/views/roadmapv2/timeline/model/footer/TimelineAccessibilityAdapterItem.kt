/*
 * Footer row about the journey's accessibility; isMultiple when several bus steps are concerned.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

class TimelineAccessibilityAdapterItem(val isMultiple: Boolean) : TimelineAdapterItem
