/*
 * Shows the bus entry of the disruption board: bus lines are too many to be drawn as badges, so
 * the row opens the list of the bus lines, where a line's disruptions can be looked up.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calberio.model.core.data.transport.Modes
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.ncapdevi.fragnav.NavControllerOwner
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesBusSearchAdapterItem
import com.`is`.android.views.schedules.lines.v2.LinesFragment

class DisruptionsStatesBusDisruptionAdapterDelegate(private val activity: FragmentActivity) :
    AbsListItemAdapterDelegate<DisruptionsStatesBusSearchAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesBusDisruptionAdapterDelegate.BusSearchHolder>() {

    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesBusSearchAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        BusSearchHolder(activity.layoutInflater.inflate(R.layout.disruptions_states_bus_search_item, parent, false) as TextView)

    override fun onBindViewHolder(item: DisruptionsStatesBusSearchAdapterItem, viewHolder: BusSearchHolder, payloads: List<Any>) {
        viewHolder.itemView.setOnClickListener {
            (activity as? NavControllerOwner)?.navController?.navigate(LinesFragment.newInstance(listOf(Modes.BUS.mode)))
        }
    }

    class BusSearchHolder(label: TextView) : RecyclerView.ViewHolder(label)
}
