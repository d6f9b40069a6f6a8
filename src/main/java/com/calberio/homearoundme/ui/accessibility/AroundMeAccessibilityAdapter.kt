/*
 * Builds the list adapter for the accessible around-me screen. It is a diffing adapter whose
 * single row type shows a stop area's name above a nested list of that area's next departures.
 * homeAccessibilityAdapter wires the diff callback and the stop-area delegate. stopAreaDelegate
 * inflates the row binding, accepts only StopArea items and fills the nested list. The nested list
 * is a NextDeparturesV2Adapter built from five next-departure delegates, each given one of the
 * file-level interaction objects, all of which ignore clicks. The nested adapter sits in a
 * variable shared by the delegate's bindEvents and bindLayout blocks.
 */
package com.calberio.homearoundme.ui.accessibility

import android.content.Context
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateBuilder
import com.calberio.homearoundme.databinding.AroundMeAccessibleItemBinding
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.views.schedules.nextdepartures.NextDepartureViewHolder
import com.`is`.android.views.schedules.nextdeparturesv2.NextDeparturesV2Adapter
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionInteraction
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeItemInteraction
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDisplayTimeAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureTimesboardAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureTimesboardInteraction
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

/**
 * Interaction on item click; clicks are ignored.
 */
private val onNextDepartureClickLineDisplay = object : NextDepartureViewHolder.NextDepartureInteraction {
    override fun onItemClicked(nextDepartures: NextDepartures) {
    }
}

/**
 * Handler for direction-section rows of the nested list; its empty body means a tap neither
 * navigates nor changes any state.
 */
private val timeSectionItemInteraction = object : NextDepartureDirectionSectionInteraction {
    override fun onItemClicked(
        nextDeparture: NextDeparture,
        direction: ScheduleDirection?,
        line: Line?
    ) {
    }
}

/**
 * Same no-op handling for the individual time rows under a direction.
 */
private val timeItemInteraction = object : NextDepartureDirectionTimeItemInteraction {
    override fun onItemClicked(
        nextDeparture: NextDeparture,
        direction: ScheduleDirection?,
        line: Line?
    ) {
    }
}

/**
 * No-op handler for timesboard rows, whose callback receives only the departure, without direction
 * or line.
 */
private val timesboardInteraction = object : NextDepartureTimesboardInteraction {
    override fun onItemClicked(nextDeparture: NextDeparture) {
    }
}

/**
 * Main adapter creator, used to display list of [AroundMeAccessibleItem].
 */
fun homeAccessibilityAdapter(context: Context): AsyncListDifferDelegationAdapter<AroundMeAccessibleItem> =
    LayoutInflater.from(context).let { inflater ->

        AdapterBuilder<AroundMeAccessibleItem>()
            .diffCallback(AroundMeAccessibleItemDiff)
            .withView(
                stopAreaDelegate(inflater)
            )
            .build(inflater)
    }

/**
 * used to display [AroundMeAccessibleItem.StopArea], a nested recyclerview displaying upcoming schedules for the corresponding stop area / B.P.
 */
private fun stopAreaDelegate(inflater: LayoutInflater) =
    AdapterDelegateBuilder<AroundMeAccessibleItem.StopArea, AroundMeAccessibleItem, AroundMeAccessibleItemBinding>().apply {
        // Holds the most recently created nested adapter: each bindEvents run replaces it, and
        // bindLayout attaches the current instance to a row that has none yet, then keeps using
        // that row's own adapter. It starts null, so a bind before any bindEvents run leaves the
        // nested list without an adapter and skips setItems through the safe call.
        var nestedSchedulesListAdapter: NextDeparturesV2Adapter? = null

        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        bindBinding { layoutInflater, parent ->
            AroundMeAccessibleItemBinding.inflate(
                layoutInflater,
                parent,
                false
            )
        }
        // Only StopArea entries of the AroundMeAccessibleItem list reach this delegate's
        // bindLayout, which then reads stopArea and nextDepartures without a cast.
        whenViewMatches {
            it is AroundMeAccessibleItem.StopArea
        }
        bindLayout { item, binding, _ ->
            binding.stopAreaName.text = item.stopArea.name
            // The adapter is attached before items are pushed, so the nested RecyclerView shows
            // the list through the adapter it now holds.
            if (binding.nextDeparturesList.adapter == null) {
                binding.nextDeparturesList.adapter = nestedSchedulesListAdapter
            }
            (binding.nextDeparturesList.adapter as? NextDeparturesV2Adapter)?.setItems(item.nextDepartures)
        }

        // Registers one delegate per next-departure row kind; for each entry of the
        // List<NextDepartureAdapterInterface>, the manager uses the first registered delegate that
        // accepts it.
        bindEvents { _, _ ->
            // Creates the nested schedules adapter used by bindLayout
            nestedSchedulesListAdapter = NextDeparturesV2Adapter(
                AdapterDelegatesManager<List<NextDepartureAdapterInterface>>()
                    .addDelegate(NextDepartureDirectAdapterDelegate(inflater))
                    .addDelegate(
                        NextDepartureDirectionSectionAdapterDelegate(
                            inflater,
                            timeSectionItemInteraction,
                            false
                        )
                    )
                    .addDelegate(
                        NextDepartureDirectionTimeAdapterDelegate(inflater, timeItemInteraction)
                    )
                    .addDelegate(
                        NextDepartureDisplayTimeAdapterDelegate(
                            inflater,
                            true,
                            onNextDepartureClickLineDisplay
                        )
                    ).addDelegate(
                        NextDepartureTimesboardAdapterDelegate(
                            inflater,
                            timesboardInteraction
                        )
                    ),
                ArrayList()
            )
        }
    }
