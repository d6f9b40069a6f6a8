/*
 * Adapter delegate of the times under a direction header: claims NextDepartureDirectionTimeAdapterItem
 * rows and binds each one through a NextDepartureDirectionTimeHolder that reports taps to the
 * interaction.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

/**
 * The delegate keeps no state of its own. The interaction may be null, and it is handed unchanged
 * to every holder this delegate creates.
 */
class NextDepartureDirectionTimeAdapterDelegate(
    private val inflater: LayoutInflater,
    private val interaction: NextDepartureDirectionTimeItemInteraction?
) : AbsListItemAdapterDelegate<NextDepartureDirectionTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionTimeHolder>() {

    /**
     * Only the item's runtime type decides the match; the list and position are ignored, so every
     * other row kind falls through to the adapter's other delegates.
     */
    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: List<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean = item is NextDepartureDirectionTimeAdapterItem

    /**
     * Every holder shares the same inflater and interaction.
     */
    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectionTimeHolder =
        NextDepartureDirectionTimeHolder(inflater, parent, interaction)

    override fun onBindViewHolder(
        item: NextDepartureDirectionTimeAdapterItem,
        holder: NextDepartureDirectionTimeHolder,
        payloads: List<Any>
    ) {
        // Payloads are ignored, so a partial rebind still binds the whole item again.
        holder.bindView(item)
    }
}
