/*
 * Builds the fare footer of a roadmap timeline. bind turns an optional fare zone and a Pricing
 * into a title, a main text and an end price string, then passes them, with an optional expandable
 * fare-details view, to the base box's bindItem. The main text and the price are chosen together:
 * the price slot stays null whenever a message already fills the main text, except in the
 * fare-zone case, where both appear. The info icon click is wired after bindItem and sends the
 * pricing information to the callback given at construction.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import com.calberio.core.R
import com.calberio.instantbase.model.trip.FareSubscriptionCoverage
import com.calberio.instantbase.model.trip.results.FareAvailability
import com.calberio.instantbase.model.trip.results.Pricing
import com.calberio.instantbase.model.trip.results.PricingInformation
import com.calberio.log.Timber
import com.calberio.sdk.tools.Formats
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder
import com.ncapdevi.fragnav.NavigationFragment

class TimelineFooterPriceHolder constructor(
    parent: ViewGroup,
    private val onPricingInformationClickListener: (PricingInformation) -> Unit
) : TimelineFooterBaseBoxExpandableHolder(parent) {

    fun bind(
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        farezone: String?,
        pricing: Pricing?,
        sdkTagManager: SDKTagManager,
        fragment: NavigationFragment
    ) {
        val context = itemView.context
        val title = context.getString(R.string.roadmap_fare_title)
        // Every decision below uses this cost: the public-transport cost when present, else the
        // total cost. It is null only when pricing or both costs are null.
        val fareIsAvailableWithoutFeaturesSub = pricing?.totalPublicTransportCost ?: pricing?.totalCost
        // Branches are tried in order, so a fare zone wins over every pricing state. Example:
        // farezone null, availability neither PARTIAL nor NO, totalPublicTransportCost 250 and
        // totalCost 300 fall through to the else branch; the cost 250 is not 0, so mainText is empty.
        val mainText = when {
            null != farezone -> {
                context.getString(R.string.roadmap_fare_zone, farezone)
            }
            fareIsAvailableWithoutFeaturesSub == 0 && pricing?.fareSubscriptionCoverage == FareSubscriptionCoverage.YES -> {
                context.getString(R.string.roadmap_pricing_covered_by_subscription)
            }
            pricing?.fareAvailability == FareAvailability.PARTIAL -> {
                itemView.context.getString(R.string.roadmap_fare_partial_price)
            }
            // A null pricing also lands here, because the safe call yields a null availability.
            pricing?.fareAvailability == FareAvailability.NO || pricing?.fareAvailability == null -> {
                itemView.context.getString(R.string.roadmap_fare_unavailable_price)
            }
            else -> {
                // pricing is non-null here, since the previous branch caught a null pricing; this
                // zero check reads the same cost as every other decision.
                when {
                    fareIsAvailableWithoutFeaturesSub == 0 -> {
                        context.getString(R.string.free)
                    }
                    else -> {
                        ""
                    }
                }
            }
        }

        // Continuing the example, mainText is empty and the cost 250 is positive, so the last
        // branch formats 250. With a fare zone and a positive cost, the price is shown beside the
        // zone text. Any other non-empty main text leaves the end slot null, and a missing or
        // non-positive cost gives an empty string.
        val price: String? = when {
            farezone != null && fareIsAvailableWithoutFeaturesSub != null && fareIsAvailableWithoutFeaturesSub > 0 -> getPriceWithCurrency(
                context.resources,
                pricing?.currency ?: "EUR",
                fareIsAvailableWithoutFeaturesSub
            )
            mainText != "" -> null
            fareIsAvailableWithoutFeaturesSub == null || fareIsAvailableWithoutFeaturesSub <= 0 -> ""
            else -> getPriceWithCurrency(

                context.resources,
                pricing?.currency ?: "EUR",
                fareIsAvailableWithoutFeaturesSub
            )
        }

        val iconResId = com.`is`.android.R.drawable.ic_ticket

        // The box can expand only when pricing exists and has fare information; whether a fare
        // zone is present is passed on as areDetailsEnabled.
        val expandableContent = pricing?.let {
            getPriceExpandedView(it, farezone != null, fragment)
        }
        super.bindItem(
            timelineStates = timelineStates,
            timelineListener = timelineListener,
            expandKey = "price_expanded",
            titleText = title,
            mainText = mainText,
            end = price,
            iconResId = iconResId,
            backgroundTintRes = com.`is`.android.R.color.roadmap_v2_timeline_fare_background,
            shouldRemoveBackground = context.resources.getBoolean(com.`is`.android.R.bool.roadmap_timeline_footer_transparent),
            viewToExpand = expandableContent,
            showInfoIcon = pricing?.pricingInformation != null,
            sdkTagManager = sdkTagManager,
            backgroundTintCoordinatesProvider = null,
            travelMode = null
        )
        // Set again on every bind because holders are recycled. The click does nothing when the
        // current pricing has no pricing information, matching the showInfoIcon flag above.
        getTimelineFooterItemBoxExpandable().setOnInfoIconClickListener {
            pricing?.pricingInformation?.let(onPricingInformationClickListener)
        }
    }

    /**
     * Only EGP has its own string. Every other currency, including the EUR default used when the
     * pricing currency is null, is formatted with the euro string. The integer amount (cents) is
     * passed unchanged to Formats.formatPrice.
     */
    private fun getPriceWithCurrency(
        resources: Resources,
        currency: String,
        totalCost: Int
    ): String {
        return when (currency) {
            "EGP" -> {
                resources.getString(
                    R.string.egp_price_text,
                    Formats.formatPrice(totalCost)
                )
            }
            else -> {
                resources.getString(
                    R.string.euro_price_text,
                    Formats.formatPrice(totalCost)
                )
            }
        }
    }

    private fun getPriceExpandedView(
        pricing: Pricing,
        areDetailsEnabled: Boolean,
        parentFragment: NavigationFragment
    ): View? {
        val items = pricing.fareInformation
        Timber.i("Getting price expanded view. Items: ${items.joinToString()}")
        return when {
            // Returning null leaves the box with no view to expand.
            items.isEmpty() -> null
            else -> FareDetailsLayout(
                areDetailsEnabled,
                itemView.context
            ).apply {
                populateView(
                    items,
                    parentFragment
                )
            }
        }
    }
}
