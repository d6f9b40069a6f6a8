/*
 * Adapter delegate of the one-row departures of a line: claims NextDepartureDisplayTimeAdapterItem
 * rows and binds their departures through a NextDepartureViewHolder (line badge shown when asked,
 * destination, the next times), which reports a tap with the row's departures.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.schedules.nextdepartures.NextDepartureViewHolder
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDisplayTimeAdapterDelegate(
    private val inflater: LayoutInflater,
    private val showLineIcon: Boolean,
    private val interaction: NextDepartureViewHolder.NextDepartureInteraction
) : AbsListItemAdapterDelegate<NextDepartureDisplayTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureViewHolder>() {

    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: List<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean = item is NextDepartureDisplayTimeAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureViewHolder =
        NextDepartureViewHolder(inflater, parent, showLineIcon, interaction)

    override fun onBindViewHolder(
        item: NextDepartureDisplayTimeAdapterItem,
        holder: NextDepartureViewHolder,
        payloads: List<Any>
    ) {
        holder.bind(item.nextDepartures)
    }
}
