/*
 * Timeline row that offers a signed-in driver to publish the car journey as a ride-sharing ad.
 */
package com.`is`.android.views.roadmapv2.timeline.model.header

import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem

object TimelineCreateAdAdapterItem : TimelineAdapterItem
