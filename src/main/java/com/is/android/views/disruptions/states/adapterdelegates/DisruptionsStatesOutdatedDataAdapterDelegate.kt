/*
 * Shows a fixed notice row for data that is out of date, from a layout with no per-item content.
 * The delegate claims only the outdated-data item type. Its holder inflates the layout once, and
 * binding leaves the view untouched.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesOutdatedDataAdapterItem

/**
 * The inflater is injected rather than taken from an activity, because this row needs no activity
 * for clicks or navigation.
 */
class DisruptionsStatesOutdatedDataAdapterDelegate(private val layoutInflater: LayoutInflater) :
    AbsListItemAdapterDelegate<DisruptionsStatesOutdatedDataAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesOutdatedDataAdapterDelegate.DisruptionsStatesOutdatedDataDisruptionsHolder>() {
    override fun isForViewType(
        item: DisruptionsStatesAdapterInterface,
        items: List<DisruptionsStatesAdapterInterface>,
        position: Int
    ): Boolean =
        item is DisruptionsStatesOutdatedDataAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        DisruptionsStatesOutdatedDataDisruptionsHolder(
            layoutInflater,
            parent
        )

    /**
     * Intentionally empty: the inflated layout already holds everything the row shows, so recycled
     * holders need no reset.
     */
    override fun onBindViewHolder(
        item: DisruptionsStatesOutdatedDataAdapterItem,
        viewHolder: DisruptionsStatesOutdatedDataDisruptionsHolder,
        payloads: List<Any>
    ) {
    }

    /**
     * The default itemView argument inflates the layout against the parent for its layout params
     * without attaching it, which RecyclerView requires of holder views.
     */
    class DisruptionsStatesOutdatedDataDisruptionsHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        itemView: View = inflater
            .inflate(
                R.layout.disruptions_states_outdated_data_item,
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(itemView)
}
