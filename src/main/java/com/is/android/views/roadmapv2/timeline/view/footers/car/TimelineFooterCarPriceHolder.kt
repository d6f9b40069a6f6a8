/*
 * Binds the car-rental price footer of the roadmap timeline. bind builds a collapsed title and the
 * formatted car price, eagerly builds the expanded detail view, and passes both to the inherited
 * bindItem with the icon, background colour and transparency flag read from resources.
 * getCarPriceExpandedView fills that detail view from the same JourneyCarPriceInformation: the
 * price, a distance line with the price in bold, and a start-to-end description. Every bind
 * inflates a new detail view, so nothing carries over from an earlier bind.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.car

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calberio.core.R
import com.calberio.core.util.FormatTools
import com.calberio.instantbase.model.trip.JourneyCarPriceInformation
import com.calberio.log.Timber
import com.calberio.sdk.tools.Formats
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.databinding.RoadmapV2TimelineFooterItemCarDetailsBinding
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder

class TimelineFooterCarPriceHolder(parent: ViewGroup) : TimelineFooterBaseBoxExpandableHolder(
    parent
) {
    fun bind(
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        carPriceInformation: JourneyCarPriceInformation,
        sdkTagManager: SDKTagManager
    ) {
        val context = itemView.context
        val title = context.getString(R.string.car_rental_vehicle)
        // Collapsed summary text; the expanded view shows the same price, because both come from
        // one formatPrice call on carPrice and currency.
        val description = Formats.formatPrice(carPriceInformation.carPrice, carPriceInformation.currency)

        val iconResId = com.`is`.android.R.drawable.ic_roadmap_car
        // Built before bindItem runs, so the full detail view exists even while the item is
        // collapsed.
        val expandedTransportView = getCarPriceExpandedView(carPriceInformation)

        bindItem(
            timelineStates,
            timelineListener,
            "price_expanded",
            null,
            title,
            description,
            iconResId,
            com.`is`.android.R.color.roadmap_v2_timeline_fare_background,
            context.resources.getBoolean(com.`is`.android.R.bool.roadmap_timeline_footer_transparent),
            expandedTransportView,
            false,
            sdkTagManager,
            null,
            null
        )
    }

    private fun getCarPriceExpandedView(carPriceInformation: JourneyCarPriceInformation): View {
        val context = itemView.context
        // Inflated without a parent and not attached, so the root is returned detached for
        // bindItem to receive.
        val inflate = RoadmapV2TimelineFooterItemCarDetailsBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        val formattedPrice = Formats.formatPrice(carPriceInformation.carPrice, carPriceInformation.currency)
        inflate.carPrice.text = Formats.formatPrice(carPriceInformation.carPrice, carPriceInformation.currency)

        val priceInfos = SpannableStringBuilder()
        val boldStyle = StyleSpan(Typeface.BOLD)
        // Only the appended " ≈ price " segment carries the bold span, giving a line like
        // "<distance> ≈ <price> " with the distance in normal weight; EXCLUSIVE_EXCLUSIVE keeps
        // text added later at either edge unbolded.
        priceInfos.append(FormatTools.formatDistance(context, carPriceInformation.distance, false)).append(" \u2248 $formattedPrice ", boldStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        inflate.carPriceInfo.text = priceInfos

        val startLocationName = carPriceInformation.start.name
        val endLocationName = carPriceInformation.end.name
        // Both names must be non-null and non-empty; if either is missing the description row is
        // hidden rather than showing a half-filled sentence.
        if (!startLocationName.isNullOrEmpty() && !endLocationName.isNullOrEmpty()) {
            // String.format throws if the resource's placeholders do not fit two string arguments;
            // the catch logs the error and hides the row instead of failing the bind.
            try {
                inflate.carPriceDescription.text = String.format(
                    context.resources.getString(R.string.fare_information_ticket_info),
                    carPriceInformation.start.name,
                    carPriceInformation.end.name
                )
                inflate.carPriceDescription.visibility = View.VISIBLE
            } catch (e: Exception) {
                Timber.w(e)
                inflate.carPriceDescription.visibility = View.GONE
            }
        } else {
            inflate.carPriceDescription.visibility = View.GONE
        }
        return inflate.root
    }
}
