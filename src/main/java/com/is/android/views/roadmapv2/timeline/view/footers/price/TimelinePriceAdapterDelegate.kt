/*
 * Adapter delegate that claims TimelinePriceAdapterItem entries from the timeline list and renders
 * them with TimelineFooterPriceHolder. The states, listener, tag manager and fragment given at
 * construction are shared by every holder it binds. The pricing-information callback is handed to
 * each holder when it is created.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.results.PricingInformation
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem
import com.ncapdevi.fragnav.NavigationFragment

class TimelinePriceAdapterDelegate(
    private val timelineStates: TimelineStates,
    private val timelineListener: RoadmapV2TimelineListener,
    private val onPricingInformationClickListener: (PricingInformation) -> Unit,
    private val sdkTagManager: SDKTagManager,
    private val parentFragment: NavigationFragment
) :
    AbsListItemAdapterDelegate<TimelinePriceAdapterItem, TimelineAdapterItem, TimelineFooterPriceHolder>() {
    override fun isForViewType(
        item: TimelineAdapterItem,
        items: MutableList<TimelineAdapterItem>,
        position: Int
    ) = item is TimelinePriceAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        TimelineFooterPriceHolder(parent, onPricingInformationClickListener)

    /**
     * Payloads are ignored, so every bind, partial updates included, redraws the whole footer from
     * the item's fare zone and pricing.
     */
    override fun onBindViewHolder(
        item: TimelinePriceAdapterItem,
        viewHolder: TimelineFooterPriceHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bind(
            timelineStates,
            timelineListener,
            item.farezone,
            item.pricing,
            sdkTagManager,
            parentFragment
        )
    }
}
