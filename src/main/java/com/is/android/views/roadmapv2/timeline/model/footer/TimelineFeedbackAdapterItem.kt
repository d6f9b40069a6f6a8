/*
 * Footer row that asks the user for feedback on the roadmap.
 */
package com.`is`.android.views.roadmapv2.timeline.model.footer

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

object TimelineFeedbackAdapterItem : TimelineAdapterItem
