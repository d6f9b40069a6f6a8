/*
 * Binds the CO2 footer of the roadmap timeline in the same way: bind builds a title and a gram
 * value for the trip's co2, inflates a detail view and hands both to the inherited bindItem. The
 * detail view shows the trip and car CO2 weights. The car row and the savings row each appear only
 * when their value is positive. The timeline background colour is embedded as hex text in the
 * savings string.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.co2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calberio.core.R
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.toHtml
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder

class TimelineFooterCo2Holder(parent: ViewGroup) :
    TimelineFooterBaseBoxExpandableHolder(parent) {

    fun bind(timelineStates: TimelineStates,
             timelineListener: RoadmapV2TimelineListener,
             co2: Int,
             carCo2: Int,
             co2Savings: Int,
             sdkTagManager: SDKTagManager) {
        val context = itemView.context

        val title = context.getString(R.string.roadmap_co2_title)
        // The integer is turned into text before formatting, so a co2 of 120 is passed as "120".
        val description = context.getString(R.string.roadmap_co2_value_in_g, "" + co2)

        val iconResId = com.`is`.android.R.drawable.ic_co2
        val expandedTransportView: View = getCo2ExpandedView(co2, carCo2, co2Savings)

        bindItem(timelineStates,
            timelineListener,
            "co2_expanded",
            title,
            description,
            null,
            iconResId,
            com.`is`.android.R.color.roadmap_v2_timeline_co2_background,
            context.resources.getBoolean(com.`is`.android.R.bool.roadmap_timeline_footer_transparent),
            expandedTransportView,
            false,
            sdkTagManager,
            null,
            null)
    }

    private fun getCo2ExpandedView(co2: Int, carCo2: Int, co2Savings: Int): View {
        val context = itemView.context
        // Inflated with no parent and not attached, so the view is returned detached for bindItem.
        val expandedTransportView =
            LayoutInflater.from(context)
                .inflate(com.`is`.android.R.layout.roadmap_v2_timeline_footer_item_co2_details, null, false)

        val carCo2Layout = expandedTransportView.findViewById<View>(com.`is`.android.R.id.co2_car_layout)
        val taux_co2 = expandedTransportView.findViewById<TextView>(com.`is`.android.R.id.taux_co2)
        val taux_co2_car = expandedTransportView.findViewById<TextView>(com.`is`.android.R.id.taux_co2_car)
        val co2SavingsLayout = expandedTransportView.findViewById<View>(com.`is`.android.R.id.co2_savings_layout)
        val textViewCo2Savings = expandedTransportView.findViewById<TextView>(com.`is`.android.R.id.co2_savings)
        val harmonizedCo2Weight = context.getString(R.string.roadmap_co2_value_in_g, "" + co2)
        val harmonizedCarCo2Weight = context.getString(R.string.roadmap_co2_value_in_g, "" + carCo2)

        // set car co2
        carCo2Layout.visibility = if (carCo2 > 0) View.VISIBLE else View.GONE
        taux_co2.text = harmonizedCo2Weight
        taux_co2_car.text = harmonizedCarCo2Weight

        // set co2 savings
        co2SavingsLayout.visibility = if (co2Savings > 0) View.VISIBLE else View.GONE
        // Masking with 0xffffff drops the alpha byte, so 0xFF33AA55 becomes "33aa55". The hex
        // is padded with zeros to six digits, so 0xFF00FF00 gives "00ff00". That hex and co2Savings fill the
        // resource before toHtml runs on the result.
        textViewCo2Savings.text = itemView.resources.getString(
            R.string.roadmap_co2_savings,
            String.format("%06x", ContextCompat.getColor(context, com.`is`.android.R.color.roadmap_v2_timeline_co2_background) and 0xffffff),
            co2Savings).toHtml()

        return expandedTransportView
    }
}
