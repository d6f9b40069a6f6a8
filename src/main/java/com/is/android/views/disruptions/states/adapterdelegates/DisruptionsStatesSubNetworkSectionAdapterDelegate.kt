/*
 * Shows the head of the board by sub-network: how many of the network's sub-networks are
 * disrupted in the period.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkSectionAdapterItem

/**
 * Binds the DisruptionsStatesSubNetworkSectionAdapterItem head row. Its layout root must be a
 * TextView, because onCreateViewHolder casts it and the holder uses it as the title.
 */
class DisruptionsStatesSubNetworkSectionAdapterDelegate(private val activity: FragmentActivity) :
    AbsListItemAdapterDelegate<DisruptionsStatesSubNetworkSectionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSubNetworkSectionAdapterDelegate.SubNetworkSectionHolder>() {

    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesSubNetworkSectionAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        SubNetworkSectionHolder(activity.layoutInflater.inflate(R.layout.disruptions_states_sub_network_section_item, parent, false) as TextView)

    override fun onBindViewHolder(item: DisruptionsStatesSubNetworkSectionAdapterItem, viewHolder: SubNetworkSectionHolder, payloads: List<Any>) {
        // The two counts fill the string's arguments in this order: disrupted first, total second.
        // For example, 2 disrupted of 7 passes 2 and then 7. The string comes from the activity's
        // resources.
        viewHolder.title.text = activity.getString(
            R.string.disruptions_board_subnetworks_disrupted, item.subNetworksWithDisruptionCount, item.subNetworkTotalCount
        )
    }

    class SubNetworkSectionHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
