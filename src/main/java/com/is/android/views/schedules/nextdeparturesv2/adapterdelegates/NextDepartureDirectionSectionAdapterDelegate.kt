/*
 * Adapter delegate of the direction headers: claims NextDepartureDirectionSectionAdapterItem rows,
 * inflates the header row and binds it through a NextDepartureDirectionHolder, which hides the
 * line badge when told to (a list of one line's departures).
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.databinding.NextDeparturesDirectionSectionItemBinding
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDirectionSectionAdapterDelegate(
    private val inflater: LayoutInflater,
    private val interaction: NextDepartureDirectionSectionInteraction,
    private val hideLineIcon: Boolean
) : AbsListItemAdapterDelegate<NextDepartureDirectionSectionAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionHolder>() {

    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: List<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean = item is NextDepartureDirectionSectionAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectionHolder =
        NextDepartureDirectionHolder(
            NextDeparturesDirectionSectionItemBinding.inflate(inflater, parent, false),
            hideLineIcon,
            interaction
        )

    override fun onBindViewHolder(
        item: NextDepartureDirectionSectionAdapterItem,
        holder: NextDepartureDirectionHolder,
        payloads: List<Any>
    ) {
        holder.bind(item)
    }
}
