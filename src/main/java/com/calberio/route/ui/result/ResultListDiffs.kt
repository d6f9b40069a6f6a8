/*
 * List differs of the route results: result rows are the same row when their ids match, the same
 * content when they are equal; disruption rows by disruption id; the pricing states a route card
 * shows in its price slot.
 */
package com.calberio.route.ui.result

import androidx.recyclerview.widget.DiffUtil
import com.calberio.route.data.journey.model.JourneyDisruptionItem
import com.calberio.route.data.journey.model.JourneyItem

object AroundMeDiffCallback : DiffUtil.ItemCallback<JourneyItem>() {
    override fun areItemsTheSame(oldItem: JourneyItem, newItem: JourneyItem): Boolean = oldItem.itemId == newItem.itemId

    override fun areContentsTheSame(oldItem: JourneyItem, newItem: JourneyItem): Boolean = oldItem == newItem
}

class JourneyDisruptionItemDiffer : DiffUtil.ItemCallback<JourneyDisruptionItem>() {
    override fun areItemsTheSame(oldItem: JourneyDisruptionItem, newItem: JourneyDisruptionItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: JourneyDisruptionItem, newItem: JourneyDisruptionItem): Boolean = oldItem == newItem
}

/** What the price slot of a route card says. */
enum class PricingDisplay {
    Empty,
    Covered,
    StartingAt,
    Partial,
    Free,
    KnownPrice,
}
