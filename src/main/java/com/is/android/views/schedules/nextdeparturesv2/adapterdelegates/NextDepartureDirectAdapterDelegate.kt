/*
 * Adapter delegate of the direct departures: claims NextDepartureDirectAdapterItem rows and binds
 * each one through a NextDepartureDirectHolder.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

/**
 * Each holder is built with the inflater given here, and the holder inflates its own row.
 */
class NextDepartureDirectAdapterDelegate(private val inflater: LayoutInflater) :
    AbsListItemAdapterDelegate<NextDepartureDirectAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectHolder>() {

    /**
     * Only direct-departure items are claimed, so the other delegates in the same manager draw the
     * other kinds of row.
     */
    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: List<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean = item is NextDepartureDirectAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectHolder =
        NextDepartureDirectHolder(inflater, parent)

    override fun onBindViewHolder(
        item: NextDepartureDirectAdapterItem,
        holder: NextDepartureDirectHolder,
        payloads: List<Any>
    ) {
        // All of the row's drawing is done by the holder's bindView, and payloads are not used.
        holder.bindView(item)
    }
}
