/*
 * Shows a disrupted sub-network of the board by its name (its id when it has none); a tap hands
 * its id to the listener, which opens the sub-network's disruptions.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkDisruptionAdapterItem

/**
 * Binds DisruptionsStatesSubNetworkDisruptionAdapterItem rows, inflating them through the
 * activity's layoutInflater. The row layout's root must be a TextView, because onCreateViewHolder
 * casts it and the holder uses that one view both as its itemView and as its name label.
 */
class DisruptionsStatesSubNetworkDisruptionAdapterDelegate(
    private val activity: FragmentActivity,
    private val onSubNetworkClickListener: OnSubNetworkClickListener,
) : AbsListItemAdapterDelegate<DisruptionsStatesSubNetworkDisruptionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSubNetworkDisruptionAdapterDelegate.SubNetworkHolder>() {

    interface OnSubNetworkClickListener {
        fun onSubNetworkClicked(subNetworkId: String)
    }

    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesSubNetworkDisruptionAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        SubNetworkHolder(activity.layoutInflater.inflate(R.layout.disruptions_states_sub_network_disruption_item, parent, false) as TextView)

    override fun onBindViewHolder(item: DisruptionsStatesSubNetworkDisruptionAdapterItem, viewHolder: SubNetworkHolder, payloads: List<Any>) {
        // Only a null name falls back to the id, so an empty name is shown as it is.
        viewHolder.name.text = item.subNetwork.name ?: item.subNetwork.id
        // The listener is set again at every bind, replacing the one from the item this recycled
        // holder showed before. It reads the id of the item bound now.
        viewHolder.name.setOnClickListener { onSubNetworkClickListener.onSubNetworkClicked(item.subNetwork.id) }
    }

    class SubNetworkHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
