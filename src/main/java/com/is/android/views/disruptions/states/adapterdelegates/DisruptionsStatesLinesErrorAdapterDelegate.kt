/*
 * Shows the message row of a board block that has no line to show (no disruption in the period).
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesErrorAdapterItem

/**
 * Turns each error item of the traffic-state list into a one-TextView row whose text is the item's
 * message, built from the layout this delegate's inflater is given.
 */
class DisruptionsStatesLinesErrorAdapterDelegate(private val layoutInflater: LayoutInflater) :
    AbsListItemAdapterDelegate<DisruptionsStatesLinesErrorAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesLinesErrorAdapterDelegate.LinesErrorHolder>() {

    /**
     * Claims a position only for a DisruptionsStatesLinesErrorAdapterItem, which is what lets
     * onBindViewHolder receive that narrower type.
     */
    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesLinesErrorAdapterItem

    /**
     * The layout's root view must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        LinesErrorHolder(layoutInflater.inflate(R.layout.disruptions_states_lines_error_item, parent, false) as TextView)

    override fun onBindViewHolder(item: DisruptionsStatesLinesErrorAdapterItem, viewHolder: LinesErrorHolder, payloads: List<Any>) {
        // Payloads are ignored, and every bind sets the whole text, so a recycled row never keeps
        // an earlier message.
        viewHolder.message.text = item.message
    }

    /**
     * The root TextView is kept as message, so binding needs no view lookup.
     */
    class LinesErrorHolder(val message: TextView) : RecyclerView.ViewHolder(message)
}
